/*
 * Reports the number of processors the runtime sees, never less than one.
 */
package gnnt.MEBS.gnntUtil.tools;

public class DevicesInfo
{
	/** CPU 核数 */
	public static int getNumCores()
	{
		return Math.max( 1, Runtime.getRuntime().availableProcessors() );
	}
}
