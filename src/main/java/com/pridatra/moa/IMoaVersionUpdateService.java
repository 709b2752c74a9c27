/*
 * Binder IPC contract for two boolean flags, an update status and a forced-update status, each
 * with a getter and a setter. A service provides the flags by subclassing the abstract Stub, whose
 * onTransact checks the interface token, picks the call by its transaction code and writes the
 * reply. Proxy is the client side: each method writes the token and any argument into a Parcel,
 * calls transact on the remote binder, rethrows any reported exception and reads the result.
 * Booleans cross the binder as ints, 1 for true and 0 for false.
 */
package com.pridatra.moa;

public interface IMoaVersionUpdateService extends android.os.IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			com.pridatra.moa.IMoaVersionUpdateService
	{
		/**
		 * Interface token written by Proxy and checked by enforceInterface; both ends must use the
		 * same string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.pridatra.moa.IMoaVersionUpdateService";

		/** Construct the stub at attach it to the interface. */
		public Stub()
		{
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it for
			// callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.pridatra.moa.IMoaVersionUpdateService interface,
		 * generating a proxy if needed.
		 */
		public static com.pridatra.moa.IMoaVersionUpdateService asInterface(
				android.os.IBinder obj)
		{
			// A null binder maps to null rather than to a proxy.
			if ((obj == null))
				return null;

			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// For a binder in the same process, the object itself is returned so calls skip
			// parceling; otherwise it is wrapped in a Proxy.
			if (((iin != null) && (iin instanceof com.pridatra.moa.IMoaVersionUpdateService)))
				return ((com.pridatra.moa.IMoaVersionUpdateService) iin);

			return new com.pridatra.moa.IMoaVersionUpdateService.Stub.Proxy(obj);
		}

		/** {@inheritDoc} **/
		public android.os.IBinder asBinder()
		{
			return this;
		}

		/** {@inheritDoc} */
		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException
		{
			switch (code)
			{
			// Answers the framework's descriptor query with this interface's token.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getUpdateStatus:
			{
				// enforceInterface throws SecurityException when the caller's token differs from
				// DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.getUpdateStatus();
				reply.writeNoException();
				// The no-exception marker is written first and the result second; Proxy reads them
				// in the same order.
				reply.writeInt((result?1:0));
				return true;
			}
			case TRANSACTION_getForceUpdateStatus:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean result = this.getForceUpdateStatus();
				reply.writeNoException();
				reply.writeInt((result?1:0));
				return true;
			}
			case TRANSACTION_setUpdateStatus:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				// Any non-zero int decodes as true: 1 gives true, 0 gives false.
				_arg0 = (0 != data.readInt());
				this.setUpdateStatus(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_setForceUpdateStatus:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _arg0;
				_arg0 = (0 != data.readInt());
				this.setForceUpdateStatus(_arg0);
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed above fall to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.pridatra.moa.IMoaVersionUpdateService
		{
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}

			/** {@inheritDoc} */
			public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			/**
			 * Interface method
			 */
			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			public boolean getUpdateStatus() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					// The token must come first in the Parcel, because the Stub's enforceInterface
					// reads it before any argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getUpdateStatus, _data,
							_reply, 0);
					// readException rethrows an exception reported by the remote side before the
					// result int is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					// Both Parcels come from a pool and are recycled in finally, even when
					// transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean getForceUpdateStatus()
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getForceUpdateStatus, _data, _reply,
							0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void setUpdateStatus(boolean status)
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status?1:0);
					mRemote.transact(Stub.TRANSACTION_setUpdateStatus, _data, _reply,
							0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void setForceUpdateStatus(boolean status)
					throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status?1:0);
					mRemote.transact(
							Stub.TRANSACTION_setForceUpdateStatus, _data, _reply,
							0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION; Stub and Proxy share these constants, so
		 * these values fix which call each code selects.
		 */
		static final int TRANSACTION_getUpdateStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getForceUpdateStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_setUpdateStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_setForceUpdateStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
	}

	public boolean getUpdateStatus() throws android.os.RemoteException;
	
	public boolean getForceUpdateStatus() throws android.os.RemoteException;
	
	public void setUpdateStatus(boolean status) throws android.os.RemoteException;
	
	public void setForceUpdateStatus(boolean status) throws android.os.RemoteException;
}
