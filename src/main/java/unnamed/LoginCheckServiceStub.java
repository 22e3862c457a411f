/*
 * Base Binder for a LoginCheckService implementation. Subclasses supply isLoggedIn, and onTransact
 * decodes incoming calls to it. asInterface turns any binder into a LoginCheckService.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class LoginCheckServiceStub extends Binder implements LoginCheckService {

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		switch (code) {
		// Replies to this code with the descriptor string alone.
		case 1598968902:
			reply.writeString("com.farsitel.bazaar.ILoginCheckService");
			return true;
		case 1:
			// Rejects a call whose token differs from the descriptor, then writes the no-exception
			// marker and the result as 1 or 0, the layout the proxy reads back.
			data.enforceInterface("com.farsitel.bazaar.ILoginCheckService");
			boolean result = isLoggedIn();
			reply.writeNoException();
			reply.writeInt(result ? 1 : 0);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

	public static LoginCheckService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// Within the same process the local object is returned directly without parceling;
		// otherwise a proxy wraps the binder.
		IInterface iin = binder.queryLocalInterface("com.farsitel.bazaar.ILoginCheckService");
		if (iin != null && iin instanceof LoginCheckService) {
			return (LoginCheckService) iin;
		}
		return new LoginCheckServiceProxy(binder);
	}
}
