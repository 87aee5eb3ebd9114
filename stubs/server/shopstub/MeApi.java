/*
 * Backend stand-in: the endpoints of one area of the app (see ShopServer).
 */
package shopstub;

public class MeApi {

	static void register(ShopServer s) {
	}
}
