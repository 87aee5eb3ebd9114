/*
 * Backend stand-in: the endpoints of one area of the app (see ShopServer).
 */
package shopstub;

public class OrderApi {

	static void register(ShopServer s) {
	}
}
