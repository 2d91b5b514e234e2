/*
 * Binder link over which the service pushes call results, video frames, audio answers and
 * connection events to a player, possibly in another process. A Proxy flattens each call's
 * arguments into a Parcel after the interface token and sends it one-way under that method's
 * transaction code. Stub.onTransact checks the token, reads the arguments back in the same order
 * and calls the subclass's method. asInterface picks between the two: the local Stub when the
 * binder lives in this process, else a new Proxy. Changing a method's argument list means changing
 * its write order in Proxy and its read order in onTransact together.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callbacks the service sends to a video player: call answers, live and SD-card frames, audio
 * answers and connection events. Every proxy call is one-way.
 */
public interface IVideoServiceCallback extends IInterface
{
	public static abstract class Stub extends Binder implements IVideoServiceCallback
	{
		/**
		 * Interface token that both sides must share; enforceInterface throws on a call stamped
		 * with any other string.
		 */
		private static final java.lang.String DESCRIPTOR = "x1.Studio.Core.IVideoServiceCallback";

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder and the Stub itself in-process, so frames then pass as
		 * direct calls without going through a parcel.
		 */
		public static IVideoServiceCallback asInterface(IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IVideoServiceCallback)
			{
				return (IVideoServiceCallback) iin;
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
					// Answers the framework's descriptor query; this is the only case that writes
					// a reply.
					reply.writeString(DESCRIPTOR);
					return true;
				}
				case TRANSACTION_GetDoInviteCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					// Java evaluates the arguments left to right, so the reads follow the proxy's
					// writes: iType, then iTag as an int where any non-zero value is true, then
					// DevId, then result.
					this.GetDoInviteCallback(data.readInt(), data.readInt() != 0, data.readString(), data.readInt());
					break;
				}
				case TRANSACTION_GetSdDataCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					// createByteArray reads the length-prefixed array that writeByteArray wrote;
					// Size travels as its own int ahead of it and is not checked against the array
					// length here.
					this.GetSdDataCallback(data.readInt(), data.createByteArray(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
					break;
				}
				case TRANSACTION_GetDataCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					// Same layout as the SD frame with CallId first and Time last: a string, an
					// int, the bytes, then five ints.
					this.GetDataCallback(data.readString(), data.readInt(), data.createByteArray(), data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readInt());
					break;
				}
				case TRANSACTION_GetDoAudioInviteCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					this.GetDoAudioInviteCallback(data.readInt() != 0, data.readString());
					break;
				}
				case TRANSACTION_AudioSayCallback:
				{
					data.enforceInterface(DESCRIPTOR);
					this.AudioSayCallback(data.readInt() != 0, data.readString());
					break;
				}
				case TRANSACTION_Disconnection:
				{
					data.enforceInterface(DESCRIPTOR);
					// Event calls carry only the token, so nothing follows enforceInterface.
					this.Disconnection();
					break;
				}
				case TRANSACTION_LoggedInElsewhere:
				{
					data.enforceInterface(DESCRIPTOR);
					this.LoggedInElsewhere();
					break;
				}
				case TRANSACTION_TerminalOfflineCallBack:
				{
					data.enforceInterface(DESCRIPTOR);
					this.TerminalOfflineCallBack(data.readString());
					break;
				}
				default:
				{
					// Codes this interface does not know are left to Binder's own handling.
					return super.onTransact(code, data, reply, flags);
				}
			}
			// Handled; one-way calls get no reply, so true is returned with nothing written.
			return true;
		}

		private static class Proxy implements IVideoServiceCallback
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
			public void GetDoInviteCallback(int iType, boolean iTag, String DevId, int result) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(iType);
					// Booleans go over the wire as 1 or 0.
					_data.writeInt(iTag ? 1 : 0);
					_data.writeString(DevId);
					_data.writeInt(result);
					mRemote.transact(Stub.TRANSACTION_GetDoInviteCallback, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void GetSdDataCallback(int Size, byte[] data, int Encode, int Resolution, int IFrame, int TurnType) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(Size);
					// The whole frame is copied into the parcel, so each frame's bytes pass
					// through the binder buffer on the cross-process path.
					_data.writeByteArray(data);
					_data.writeInt(Encode);
					_data.writeInt(Resolution);
					_data.writeInt(IFrame);
					_data.writeInt(TurnType);
					// FLAG_ONEWAY: the service does not wait for the player to handle the frame,
					// and the reply parcel is null.
					mRemote.transact(Stub.TRANSACTION_GetSdDataCallback, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					// Recycled in finally, so a throwing transact still returns the parcel to the
					// pool.
					_data.recycle();
				}
			}

			@Override
			public void GetDataCallback(String CallId, int Size, byte[] data, int Encode, int Resolution, int IFrame, int TurnType, int Time) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(CallId);
					_data.writeInt(Size);
					_data.writeByteArray(data);
					_data.writeInt(Encode);
					_data.writeInt(Resolution);
					_data.writeInt(IFrame);
					_data.writeInt(TurnType);
					_data.writeInt(Time);
					mRemote.transact(Stub.TRANSACTION_GetDataCallback, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void GetDoAudioInviteCallback(boolean iTag, String DevId) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(iTag ? 1 : 0);
					_data.writeString(DevId);
					mRemote.transact(Stub.TRANSACTION_GetDoAudioInviteCallback, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}

			@Override
			public void AudioSayCallback(boolean iTag, String DevId) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(iTag ? 1 : 0);
					_data.writeString(DevId);
					mRemote.transact(Stub.TRANSACTION_AudioSayCallback, _data, null, IBinder.FLAG_ONEWAY);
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

			@Override
			public void TerminalOfflineCallBack(String DevId) throws RemoteException
			{
				Parcel _data = Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(DevId);
					mRemote.transact(Stub.TRANSACTION_TerminalOfflineCallBack, _data, null, IBinder.FLAG_ONEWAY);
				}
				finally
				{
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are fixed offsets from FIRST_CALL_TRANSACTION, 0 to 7 in method order.
		 */
		static final int TRANSACTION_GetDoInviteCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_GetSdDataCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_GetDataCallback = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_GetDoAudioInviteCallback = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_AudioSayCallback = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_Disconnection = (IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_LoggedInElsewhere = (IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_TerminalOfflineCallBack = (IBinder.FIRST_CALL_TRANSACTION + 7);
	}

	public void GetDoInviteCallback(int iType, boolean iTag, String DevId, int result) throws RemoteException;

	public void GetSdDataCallback(int Size, byte[] data, int Encode, int Resolution, int IFrame, int TurnType) throws RemoteException;

	public void GetDataCallback(String CallId, int Size, byte[] data, int Encode, int Resolution, int IFrame, int TurnType, int Time) throws RemoteException;

	public void GetDoAudioInviteCallback(boolean iTag, String DevId) throws RemoteException;

	public void AudioSayCallback(boolean iTag, String DevId) throws RemoteException;

	public void Disconnection() throws RemoteException;

	public void LoggedInElsewhere() throws RemoteException;

	public void TerminalOfflineCallBack(String DevId) throws RemoteException;
}
