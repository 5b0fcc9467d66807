/**
 * Reads image bytes and cuts sprite sheets into 24 by 24 pixel cells. For ids that match one bit
 * pattern in bits 24 to 28 and have bits 16 to 23 clear, loadImageBytes follows two entryTable
 * slots. It loads the first recursively and merges the second into it when that one exists.
 * splitSprite returns cells in row order, so a 48 by 72 sheet gives 6.
 */
public final class ImageLoader {

    public static byte[] loadImageBytes(int data) {
        if ((data & 0x1f000000) == 100663296) {
            if ((data & 0xff0000) == 0) {
                int a = Localisation.entryTable[data & 0x7fff];
                int b = Localisation.entryTable[(data & 0x7fff) + 2];
                byte[] imgA = loadImageBytes(a);
                byte[] imgB = Localisation.readBytes(b);
                if (imgB == null) {
                    return imgA;
                } else {
                    return ByteMerger.merge(imgA, imgB);
                }
            }
        }
        return Localisation.readBytes(data);
    }

    public static ImageSheet[] splitSprite(ImageSheet sprite, int size, int modulo) {
        int col = sprite.getWidth() / 24;
        int row = sprite.getHeight() / 24;
        ImageSheet[] rs = new ImageSheet[col * row];
        for (int y = 0; y < row; ++y) {
            for (int x = 0; x < col; ++x) {
                rs[y * col + x] = new ImageSheet(sprite, x * 24, y * 24, 24, 24);
            }
        }
        return rs;
    }
}
