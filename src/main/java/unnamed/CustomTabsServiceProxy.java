/*
 * Client-side Binder proxy that turns custom tabs service calls into Parcel transactions on a
 * remote IBinder. Each method obtains a request and a reply Parcel and writes the interface token
 * and its arguments. It then transacts with a fixed code, rethrows any exception the service
 * wrote, reads the result, and recycles both Parcels in finally. The write order and the codes 2
 * to 6 must match what the service side reads, or arguments are misread.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

final class CustomTabsServiceProxy implements CustomTabsServiceApi {

    /**
     * This is the binder of the connected service. Every transaction goes through it, and asBinder
     * hands it back.
     */
    private IBinder mRemote;
    
    CustomTabsServiceProxy(final IBinder remote) {
        mRemote = remote;
    }

    @Override
    public final IBinder asBinder() { return mRemote; }

    @Override
    public final boolean setLongFlag(
            final long id) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            // The receiving stub checks this token before reading any arguments. A different
            // string makes the call fail on the service side.
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            _data.writeLong(id);
            // Flags value 0 makes this a two-way call that blocks until the service has written
            // the reply.
            mRemote.transact(2, _data, _reply, 0);
            // If the service recorded an exception, readException rethrows it here before the
            // result is read.
            _reply.readException();
            // Booleans travel as ints, and any nonzero value means true.
            _result = (0!=_reply.readInt());
        } finally {
            // Recycling in finally returns both Parcels to the pool even when transact or
            // readException throws. Neither Parcel may be used after this point.
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final boolean registerCallback(
            final CustomTabsCallbackApi callbacks) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            // A null callback is sent as a null binder rather than skipped, so the argument
            // positions stay fixed.
            _data.writeStrongBinder((((callbacks!=null))?(callbacks.asBinder()):(null)));
            mRemote.transact(3, _data, _reply, 0);
            _reply.readException();
            _result = (0!=_reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final boolean mayLaunchUrls(
            final CustomTabsCallbackApi callbacks, final Uri uri, final Bundle arguments,
            final List<Bundle> otherLikelyBundles) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            _data.writeStrongBinder((((callbacks!=null))?(callbacks.asBinder()):(null)));
            // Nullable Parcelables are prefixed with 1 when present and 0 when absent, which tells
            // the reader whether to unparcel. For example, a null uri writes only the int 0.
            if ((uri!=null)) {
                _data.writeInt(1);
                uri.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            if ((arguments!=null)) {
                _data.writeInt(1);
                arguments.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            // writeTypedList writes -1 for a null list. Otherwise it writes the size, then each
            // element with its own presence flag.
            _data.writeTypedList(otherLikelyBundles);
            mRemote.transact(4, _data, _reply, 0);
            _reply.readException();
            _result = (0!=_reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final Bundle sendExtraCommand(
            final String commandName, final Bundle args) throws
            android.os.RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        Bundle _result;
        try {
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            _data.writeString(commandName);
            if ((args!=null)) {
                _data.writeInt(1);
                args.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            mRemote.transact(5, _data, _reply, 0);
            _reply.readException();
            // The reply uses the same presence flag. A 0 yields a null Bundle instead of an empty
            // one.
            if ((0!=_reply.readInt())) {
                _result = Bundle.CREATOR.createFromParcel(_reply);
            } else {
                _result = null;
            }
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }

    @Override
    public final boolean sendBundleToCallback(
            final CustomTabsCallbackApi callback, final Bundle bundle)
            throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        boolean _result;
        try {
            _data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
            // Argument order here is the callback binder first, then the flagged bundle, and the
            // service must read them in that order.
            _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
            if ((bundle!=null)) {
                _data.writeInt(1);
                bundle.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            mRemote.transact(6, _data, _reply, 0);
            _reply.readException();
            _result = (0!=_reply.readInt());
        } finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
