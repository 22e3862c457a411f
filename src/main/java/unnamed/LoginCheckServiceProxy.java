/*
 * A client-side proxy that forwards isLoggedIn over a Binder to a remote LoginCheckService and
 * decodes the reply.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class LoginCheckServiceProxy implements LoginCheckService {

	private IBinder remote;

	LoginCheckServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public final IBinder asBinder() {
		return remote;
	}

	@Override
	public final boolean isLoggedIn() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		boolean result = false;

		try {
			// Code 1 and this descriptor must match the stub's case 1. readException rethrows any
			// remote error before the int is read, and a nonzero value means true.
			data.writeInterfaceToken("com.farsitel.bazaar.ILoginCheckService");
			remote.transact(1, data, reply, 0);
			reply.readException();
			result = reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
		return result;
	}
}
