/*
 * Declares no members; returned by getIPredictHouse on I_FrameworkInterface.
 */
package gnnt.MEBS.InteractionInterfaces.zhyh;

public interface I_PredictHouse {
}
