public interface RouteTable
{
	/**
	 * Constant rows shared by every implementing class through the interface.
	 */
	final static int [][] routeTable =
    {
    	{ 45, 33, 29, 32, 39, 32 }, { 54, 272, 54, 271, 55, 270 },
    };
}
