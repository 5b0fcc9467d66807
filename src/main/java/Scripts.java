/**
 * The menus. The screen data is {labels, {visibleMask, enabledMask, option, selected}, -, -, -,
 * titleIds}: selected is a label index. Op 0 builds the menu into Dialog, op 1 sets its
 * viewport, op 2 paints (Dialog draws it all), op 3 (each tick) writes the selected label back.
 */
public final class Scripts {

    public static Object[] run(int script, int op, Object[] args, Object[] screenData) {
        switch (op) {
            case 0: {
                // Op 0 discards any screen data passed in and returns the new set.
                screenData = new Object[6];
                screenData[0] = args[0];
                screenData[1] = args[1];
                screenData[5] = args[2];
                int[] params = (int[]) screenData[1];
                String[] labels = (String[]) GameController.buildLabels(0, 0, screenData);
                String[] titles = (String[]) GameController.buildLabels(0, 1, screenData);
                // Without titles, the menu gets none.
                Dialog.setItems(labels, params[0], titles == null ? null : titles[0], titles == null ? null : titles[1]);
                int row = 0;
                // Finds the row showing the saved label; the last match wins, and row 0 is used
                // when the label is hidden or absent.
                for (int r = 0; r < Dialog.indices.length; r++) {
                    if (Dialog.indices[r] == params[3]) {
                        row = r;
                    }
                }
                Dialog.selectItem(row);
                // a hidden entry is never selected: the first visible one is
                params[3] = Dialog.indices.length > 0 ? Dialog.indices[row] : 0;
                return screenData;
            }
            case 1: {
                // args[0] holds the five viewport values in setViewport's order.
                int[] r = (int[]) args[0];
                Dialog.setViewport(r[0], r[1], r[2], r[3], r[4]);
                return screenData;
            }
            case 2:
                // Dialog.paint has drawn the whole menu already
                return screenData;
            case 3:
                // Writes back only while Dialog is in mode 1 and the selection is a valid row.
                if (screenData != null && Dialog.mode == 1 && Dialog.indices != null
                        && Dialog.selectedIndex < Dialog.indices.length) {
                    ((int[]) screenData[1])[3] = Dialog.indices[Dialog.selectedIndex];
                }
                return screenData;
        }
        return screenData;
    }
}
