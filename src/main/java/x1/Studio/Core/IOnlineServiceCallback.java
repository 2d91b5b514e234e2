/*
 * Defines a one-way callback interface that a service uses to report login, server registration,
 * device-list and push-info events across processes. It also defines the usual Binder Stub and
 * Proxy pair. Proxy writes the interface token and then the arguments into a Parcel and sends them
 * with FLAG_ONEWAY, so the caller never waits and gets no reply. Stub.onTransact checks the token,
 * reads the arguments back in the same order and calls the matching abstract method that the
 * receiver implements. Both sides share the transaction codes, which must stay in step with that
 * read and write order.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnlineServiceCallback extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IOnlineServiceCallback
	{
		/**
		 * Proxy writes this token and enforceInterface checks it, so both processes must use the
		 * identical string or every call is refused.
		 */
		private static final java.lang.String DESCRIPTOR = "x1.Studio.Core.IOnlineServiceCallback";

		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an x1.Studio.Core.IOnlineServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static x1.Studio.Core.IOnlineServiceCallback asInterface(IBinder obj)
		{
			// A null binder gives a null interface rather than a Proxy wrapping nothing.
			if ((obj == null))
			{
				return null;
			}
			// This is non-null only when the binder is a Stub in the same process that attached
			// this descriptor, and then calls go straight to the object without any parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof x1.Studio.Core.IOnlineServiceCallback)))
			{
				return ((x1.Studio.Core.IOnlineServiceCallback) iin);
			}
			return new x1.Studio.Core.IOnlineServiceCallback.Stub.Proxy(obj);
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
				// This is the system query for the descriptor, and the only code here that writes
				// to reply, because the callback codes are one-way.
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_LoginCallBack:
				{
					// enforceInterface throws SecurityException when the token at the head of the
					// parcel does not match, before any argument is read.
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					this.LoginCallBack(_arg0);
					break;
				}
				case TRANSACTION_RegionMonServerCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					int _arg0;
					_arg0 = data.readInt();
					this.RegionMonServerCallBack(_arg0);
					break;
				}
				case TRANSACTION_GetDeviceListCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					this.GetDeviceListCallBack();
					break;
				}
				case TRANSACTION_GetPushInfo:
				{
					data.enforceInterface(DESCRIPTOR);
					java.lang.String _arg0;
					_arg0 = data.readString();
					this.GetPushInfo(_arg0);
					break;
				}
				default:
				{
					// Unknown codes go to Binder, which handles its own system codes and otherwise
					// returns false.
					return super.onTransact(code, data, reply, flags);
				}
			}
			return true;
		}

		private static class Proxy implements x1.Studio.Core.IOnlineServiceCallback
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

			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			@Override
			public void LoginCallBack(int LoginSuccess) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(LoginSuccess);
					// Reply is null because FLAG_ONEWAY makes transact return without waiting for
					// the receiver, so exceptions thrown in the receiver's LoginCallBack do not
					// come back here.
					mRemote.transact(Stub.TRANSACTION_LoginCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					// The parcel goes back to the pool in finally, even if transact throws
					// RemoteException.
					_data.recycle();
				}
			}

			@Override
			public void RegionMonServerCallBack(int flag) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(flag);
					mRemote.transact(Stub.TRANSACTION_RegionMonServerCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void GetDeviceListCallBack() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_GetDeviceListCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void GetPushInfo(String info) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(info);
					mRemote.transact(Stub.TRANSACTION_GetPushInfo, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order, so reordering them
		 * breaks calls between binaries built with different orders.
		 */
		static final int TRANSACTION_LoginCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_RegionMonServerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_GetDeviceListCallBack = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_GetPushInfo = (IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	public void LoginCallBack(int LoginSuccess) throws RemoteException;

	public void RegionMonServerCallBack(int flag) throws RemoteException;

	public void GetDeviceListCallBack() throws RemoteException;

	public void GetPushInfo(String info) throws RemoteException;
}
