public interface RouteTable
{
	/**
	 * The language chip's x, y offsets, a pair per language: row 0 on the main menu's title, row
	 * 1 on the intro images.
	 */
	final static int [][] chipOffsets =
    {
    	{ 45, 33, 29, 32, 39, 32 }, { 54, 272, 54, 271, 55, 270 },
    };
}
