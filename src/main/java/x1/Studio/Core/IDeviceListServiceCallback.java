/*
 * Defines the five notices the service sends to a device list screen, carried over Binder with no
 * arguments or results. Stub is what a listener extends: onTransact checks the interface token and
 * calls the matching method; asInterface gives back the stub itself for a local binder or wraps a
 * remote one in Proxy, which writes only the token and sends the code.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks the service sends to the device list: list changes and connection events. Every proxy call is one-way.
 */
public interface IDeviceListServiceCallback extends IInterface
{
	public static abstract class Stub extends Binder implements IDeviceListServiceCallback
	{
		/**
		 * Both sides write and check this token, so it must stay identical on sender and receiver.
		 */
		private static final java.lang.String DESCRIPTOR = "x1.Studio.Core.IDeviceListServiceCallback";

		public Stub()
		{
			// attachInterface lets queryLocalInterface find this object, which is how asInterface
			// recognises an in-process binder.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null; a local stub is returned as is, so its methods run directly on
		 * the calling thread without a transaction.
		 */
		public static IDeviceListServiceCallback asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IDeviceListServiceCallback)
			{
				return (IDeviceListServiceCallback) iin;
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
			// INTERFACE_TRANSACTION answers the descriptor; a known code is checked with
			// enforceInterface, which throws on a wrong token, before its method runs; unknown
			// codes go to Binder's own handling.
			switch (code)
			{
				case INTERFACE_TRANSACTION:
				{
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_GetDeviceListCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					this.GetDeviceListCallBack();
					break;
				}
				case TRANSACTION_TerminalOnlineCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					this.TerminalOnlineCallBack();
					break;
				}
				case TRANSACTION_TerminalOfflineCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					this.TerminalOfflineCallBack();
					break;
				}
				case TRANSACTION_Disconnection:
				{
					data.enforceInterface(DESCRIPTOR);
					this.Disconnection();
					break;
				}
				case TRANSACTION_LoggedInElsewhere:
				{
					data.enforceInterface(DESCRIPTOR);
					this.LoggedInElsewhere();
					break;
				}
				default:
				{
					return super.onTransact(code, data, reply, flags);
				}
			}
			// Nothing is written to reply, as none of the methods returns a value.
			return true;
		}

		private static class Proxy implements IDeviceListServiceCallback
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
			public void GetDeviceListCallBack() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The reply parcel is null and the call does not wait, so a failure inside the
					// receiver's method never comes back to the sender.
					mRemote.transact(Stub.TRANSACTION_GetDeviceListCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void TerminalOnlineCallBack() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_TerminalOnlineCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void TerminalOfflineCallBack() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_TerminalOfflineCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void Disconnection() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_Disconnection, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void LoggedInElsewhere() throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_LoggedInElsewhere, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		/**
		 * The codes follow the declaration order from FIRST_CALL_TRANSACTION; sender and receiver
		 * must share the same numbering, so inserting a method shifts every later code.
		 */
		static final int TRANSACTION_GetDeviceListCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_TerminalOnlineCallBack = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_TerminalOfflineCallBack = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_Disconnection = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_LoggedInElsewhere = (IBinder.FIRST_CALL_TRANSACTION + 4);
	}

	public void GetDeviceListCallBack() throws RemoteException;

	public void TerminalOnlineCallBack() throws RemoteException;

	public void TerminalOfflineCallBack() throws RemoteException;

	public void Disconnection() throws RemoteException;

	public void LoggedInElsewhere() throws RemoteException;
}
