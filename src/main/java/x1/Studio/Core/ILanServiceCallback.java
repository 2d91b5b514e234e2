/*
 * Defines a one-way Binder callback interface with five calls: one without arguments, two carrying
 * a string, one carrying an int, and one carrying two ints and a string. The receiving side
 * extends Stub and implements the calls; onTransact checks the interface token, reads the
 * arguments from the Parcel and invokes them. The sending side gets a Proxy from asInterface,
 * which writes the token and the same arguments in the same order and sends them with FLAG_ONEWAY,
 * so each call returns without waiting and no reply is read. The TRANSACTION_ codes and argument
 * order must match on both ends.
 */
package x1.Studio.Core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method is void because Proxy sends each call one-way and reads no reply.
 */
public interface ILanServiceCallback extends IInterface {

	public void GetDeviceListCallBack() throws RemoteException;

	public void GetAlarmMail(String value) throws RemoteException;

	public void GetWifiInfo(String strWifi) throws RemoteException;

	public void GetMenCiValue(int sensorId) throws RemoteException;

	public void GetMenCiStatus(int parameter, int number, String data)
			throws RemoteException;

	/**
	 * Base for the receiving side; a subclass supplies the five methods, and onTransact calls them
	 * with the decoded arguments.
	 */
	public abstract static class Stub extends Binder implements
			ILanServiceCallback {
		/**
		 * Proxy writes this token and onTransact checks it, so both ends must use the same string.
		 */
		private static final String DESCRIPTOR = "x1.Studio.Core.ILanServiceCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it when
			// asInterface is called in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ILanServiceCallback interface, generating a
		 * proxy if needed.
		 */
		public static ILanServiceCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process the local Stub is returned and calls are direct; otherwise a
			// Proxy wraps the binder.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ILanServiceCallback))) {
				return ((ILanServiceCallback) iin);
			}
			return new ILanServiceCallback.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Answers Binder's query for the interface name.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_GetDeviceListCallBack: { // 设备列表回调
				// enforceInterface throws if the token in data is not DESCRIPTOR, so a mismatched
				// sender never reaches the callback.
				data.enforceInterface(DESCRIPTOR);

				this.GetDeviceListCallBack();

				return true;
			}
			case TRANSACTION_GetAlarmMail: { // 获取到邮件信息

				data.enforceInterface(DESCRIPTOR);
				String str = data.readString();

				this.GetAlarmMail(str);

				return true;
			}

			case TRANSACTION_GetWifiInfo: { // 获取getwifi
				data.enforceInterface(DESCRIPTOR);
				String str = data.readString();

				this.GetWifiInfo(str);

				return true;
			}

			case TRANSACTION_GetMenCiValue: { // 获取到当前门磁的值
				data.enforceInterface(DESCRIPTOR);
				// Reads the single int that Proxy's GetMenCiValue writes, which that side names
				// sensorId.
				int parameter = data.readInt();

				this.GetMenCiValue(parameter);

				return true;
			}

			case TRANSACTION_GetMenCiStatus: { // 门磁状态得改变
				data.enforceInterface(DESCRIPTOR);
				// Reads follow the write order in Proxy, two ints then a string; changing the
				// order on one side only would hand wrong values to the callback.
				int parameter = data.readInt();
				int number = data.readInt();
				String addressInfo = data.readString();

				this.GetMenCiStatus(parameter, number, addressInfo);

				return true;
			}

			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Sending side: each method packs a Parcel and transacts on the wrapped binder.
		 */
		private static class Proxy implements ILanServiceCallback {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * 设备列表回调
			 */
			@Override
			public void GetDeviceListCallBack() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);

					// The reply Parcel is null because FLAG_ONEWAY returns at once without a
					// reply.
					mRemote.transact(Stub.TRANSACTION_GetDeviceListCallBack,
							_data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the Parcel to the pool even when transact
					// throws.
					_data.recycle();
				}
			}

			/**
			 * 获取到报警邮件信息
			 */
			@Override
			public void GetAlarmMail(String value) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(value);
					mRemote.transact(TRANSACTION_GetAlarmMail, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}

			}

			/**
			 * 获取到wifi信息
			 */
			@Override
			public void GetWifiInfo(String strWifi) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(strWifi);
					mRemote.transact(TRANSACTION_GetWifiInfo, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void GetMenCiValue(int sensorId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(sensorId);
					mRemote.transact(TRANSACTION_GetMenCiValue, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			@Override
			public void GetMenCiStatus(int parameter, int number,
									   String addressInfo) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(parameter);
					_data.writeInt(number);
					_data.writeString(addressInfo);
					mRemote.transact(TRANSACTION_GetMenCiStatus, _data, null,
							IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}

		/**
		 * Codes start at FIRST_CALL_TRANSACTION and rise by one per method; onTransact switches on
		 * these same values, so both ends must agree on them.
		 */
		static final int TRANSACTION_GetDeviceListCallBack = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_GetAlarmMail = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_GetWifiInfo = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_GetMenCiValue = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_GetMenCiStatus = (IBinder.FIRST_CALL_TRANSACTION + 4);

	}

}
