/*
 * Carries the SD-card file list, as one string, from the service to a client that may live in
 * another process. The receiving side extends Stub and implements both methods. The sending side
 * gets its ISdFileCallback from asInterface: the Stub itself in the same process, or else a Proxy.
 * A Proxy writes the interface token and the string into a Parcel and sends it one-way under a
 * transaction code; Stub.onTransact checks the token, reads the string back and calls the matching
 * method.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks the service sends with the SD-card file list of a LAN or remote device. Every proxy call is one-way.
 */
public interface ISdFileCallback extends IInterface
{
	public static abstract class Stub extends Binder implements ISdFileCallback
	{
		/**
		 * Written first by every proxy call and checked by enforceInterface; a call stamped with
		 * any other string makes the receiving side throw instead of calling the method.
		 */
		private static final java.lang.String DESCRIPTOR = "x1.Studio.Core.ISdFileCallback";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Null gives null; a binder living in this process returns the Stub itself, so calls are
		 * plain Java calls with no parceling.
		 */
		public static ISdFileCallback asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ISdFileCallback)
			{
				return (ISdFileCallback) iin;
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
				case TRANSACTION_GetLanSdFileListCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					this.GetLanSdFileListCallBack(data.readString());
					break;
				}
				case TRANSACTION_GetWanSdFileListCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					this.GetWanSdFileListCallBack(data.readString());
					break;
				}
				default:
				{
					return super.onTransact(code, data, reply, flags);
				}
			}
			return true;
		}

		private static class Proxy implements ISdFileCallback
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
			public void GetLanSdFileListCallBack(String fileInfo) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileInfo);
					// One-way: transact returns without waiting, so there is no reply parcel and a
					// failure inside the receiver is not reported back.
					mRemote.transact(Stub.TRANSACTION_GetLanSdFileListCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void GetWanSdFileListCallBack(String fileInfo) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(fileInfo);
					mRemote.transact(Stub.TRANSACTION_GetWanSdFileListCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		/**
		 * The proxy and the stub must use the same code for each method, or a call reaches the
		 * wrong handler.
		 */
		static final int TRANSACTION_GetLanSdFileListCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_GetWanSdFileListCallBack = (IBinder.FIRST_CALL_TRANSACTION + 1);
	}

	public void GetLanSdFileListCallBack(String fileInfo) throws RemoteException;

	public void GetWanSdFileListCallBack(String fileInfo) throws RemoteException;
}
