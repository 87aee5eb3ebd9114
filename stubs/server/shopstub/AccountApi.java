/*
 * Backend stand-in: the endpoints of one area of the app (see ShopServer).
 */
package shopstub;

public class AccountApi {

	static void register(ShopServer s) {
	}
}
