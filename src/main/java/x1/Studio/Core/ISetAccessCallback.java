/*
 * Carries one int, the outcome of an access password change, from the service to a client that may
 * live in another process. asInterface hands back the local Stub when the binder is in this
 * process, and otherwise a Proxy that parcels the int after the interface token and sends it
 * one-way. Stub.onTransact checks the token, reads the int and calls GetAccessResultCallBack.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the service sends with the result of an access password change (1 success, 0 wrong
 * old password). Every proxy call is one-way.
 */
public interface ISetAccessCallback extends IInterface
{
	public static abstract class Stub extends Binder implements ISetAccessCallback
	{
		private static final java.lang.String DESCRIPTOR = "x1.Studio.Core.ISetAccessCallback";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISetAccessCallback asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ISetAccessCallback)
			{
				return (ISetAccessCallback) iin;
			}
			return new Stub.Proxy(obj);
		}

		public IBinder asBinder()
		{
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_GetAccessResultCallBack:
				{
					// The token is read before the int so that the read position matches the order
					// in which the proxy wrote them.
					data.enforceInterface(DESCRIPTOR);
					this.GetAccessResultCallBack(data.readInt());
					break;
				}
				default:
				{
					return super.onTransact(code, data, reply, flags);
				}
			}
			return true;
		}

		private static class Proxy implements ISetAccessCallback
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			public IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public void GetAccessResultCallBack(int result) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(result);
					mRemote.transact(Stub.TRANSACTION_GetAccessResultCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					// Recycled in finally, so the pooled parcel goes back even when transact
					// throws.
					_data.recycle();
				}
			}
		}

		static final int TRANSACTION_GetAccessResultCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	public void GetAccessResultCallBack(int result) throws RemoteException;
}
