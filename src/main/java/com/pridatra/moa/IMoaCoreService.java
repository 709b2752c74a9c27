/*
 * Carries calls from the app's screens to the chat service over a Binder. A caller gets an
 * IMoaCoreService from asInterface. When the binder is the Stub object in the same process, that
 * object is returned and each call is a plain Java call. Otherwise a Proxy writes the interface
 * token and the arguments into a Parcel, sends it with one fixed transaction code and blocks for
 * the reply, while onTransact checks the token, reads the arguments back in the same order, calls
 * the implementation and writes a no-exception marker followed by the result, if any. The Proxy
 * method, the onTransact case and the TRANSACTION_ constant of each call form one contract:
 * changing the order or type of an argument in one of them but not the others makes the service
 * read the wrong values.
 */
package com.pridatra.moa;

/**
 * Binder interface of MoaCoreService, the chat service: sending chat and room messages (text,
 * image, voice, video, multi-image, burn-after-reading), voice recording and playback, and
 * disconnecting or stopping the service. MoaCoreService.ServiceStub implements it; activities
 * get it with Stub.asInterface from their ServiceConnection.
 */
public interface IMoaCoreService extends android.os.IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			com.pridatra.moa.IMoaCoreService
	{
		/**
		 * Token written first by every Proxy call and checked by enforceInterface in each
		 * onTransact case except the descriptor query. It also keys the local lookup in
		 * asInterface, so both ends must use this exact string.
		 */
		private static final java.lang.String DESCRIPTOR = "com.pridatra.moa.IMoaCoreService";

		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			// Registering this object under DESCRIPTOR is what lets queryLocalInterface in
			// asInterface find it, so callers in the same process get the object itself and no
			// parceling takes place.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.pridatra.moa.IMoaCoreService interface,
		 * generating a proxy if needed.
		 */
		public static com.pridatra.moa.IMoaCoreService asInterface(android.os.IBinder obj)
		{
			// A null binder yields null rather than a proxy wrapping nothing, so callers must
			// check the result before calling any method on it.
			if ((obj == null))
				return null;

			// The service runs in the app's process, so this normally returns the ServiceStub
			// itself; a binder from another process gets a Proxy.
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// The instanceof test makes sure that only a real implementation of this interface is
			// returned unwrapped, even if something else were registered under the same
			// descriptor.
			if (((iin != null) && (iin instanceof com.pridatra.moa.IMoaCoreService)))
				return ((com.pridatra.moa.IMoaCoreService) iin);

			// A new Proxy is built on every call to asInterface; it holds only the binder and
			// keeps no other state.
			return new com.pridatra.moa.IMoaCoreService.Stub.Proxy(obj);
		}

		/** {@inheritDoc} **/
		public android.os.IBinder asBinder()
		{
			// On the service side the stub is its own binder, while a Proxy returns the remote
			// binder it wraps.
			return this;
		}

		/** {@inheritDoc} */
		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException
		{
			// Dispatches by transaction code. Each case reads arguments in exactly the order the
			// matching Proxy method wrote them, calls the implementation, and writes
			// writeNoException before any result, because the Proxy reads the reply as
			// readException followed by the value.
			switch (code)
			{
			// The framework's descriptor query is answered without a token check; this is the only
			// case that skips enforceInterface.
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// For sendMessageText the four strings arrive as text, receiver member id, sender
			// member id and message id, matching the Proxy's write order.
			case TRANSACTION_sendMessageText:
			{
				// enforceInterface throws SecurityException when the parcel does not begin with
				// DESCRIPTOR, so a parcel built for another interface is rejected before any
				// argument is read.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				// Arguments are passed on positionally; a null string written by the caller is
				// read back as null, so the implementation may receive nulls.
				boolean _result = this.sendMessageText(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				// Booleans travel as ints: true is written as 1 and false as 0, and the Proxy
				// treats any non-zero value as true.
				reply.writeInt((_result?1:0));
				return true;
			}
			// Unlike the other four-string sends, the room text call carries room id, sender id,
			// message and message id in that order, with the message third rather than first.
			case TRANSACTION_sendRoomMessageText:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendRoomMessageText(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// Only the file name string crosses the binder; no file contents are written into the
			// parcel.
			case TRANSACTION_sendMessageImage:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendMessageImage(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// The room image call has the same four-string layout as the direct image call, so the
			// two differ only by transaction code.
			case TRANSACTION_sendRoomMessageImage:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendRoomMessageImage(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// The voice send follows the same layout: file name first, then receiver id, sender id
			// and message id.
			case TRANSACTION_sendVoiceFile:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendVoiceFile(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// The room voice send is read the same way as the direct voice send; only the code
			// chosen by the Proxy tells them apart.
			case TRANSACTION_sendRoomMessageVoice:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendRoomMessageVoice(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// Recording takes three strings and no message id, and returns nothing, so the reply
			// carries only the no-exception marker.
			case TRANSACTION_startRecording:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				// The output file name, receiver id and sender id are passed in the order the
				// Proxy wrote them.
				this.startRecording(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			// This and the other argument-free calls read nothing after the token; an extra value
			// written by a caller would simply be ignored.
			case TRANSACTION_stopRecording:
			{
				data.enforceInterface(DESCRIPTOR);
				this.stopRecording();
				reply.writeNoException();
				return true;
			}
			// Playback takes a single file name string.
			case TRANSACTION_startPlaying:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				this.startPlaying(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_stopPlaying:
			{
				data.enforceInterface(DESCRIPTOR);
				this.stopPlaying();
				reply.writeNoException();
				return true;
			}
			// The playing state is returned as 1 or 0 like every other boolean here.
			case TRANSACTION_isPlaying:
			{
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isPlaying();
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// The amplitude value is the only double crossing this interface.
			case TRANSACTION_getAmplitudeEMA:
			{
				data.enforceInterface(DESCRIPTOR);
				double _result = this.getAmplitudeEMA();
				reply.writeNoException();
				// Written with writeDouble, so the Proxy must read it with readDouble; reading it
				// as an int would take the wrong number of bytes from the reply.
				reply.writeDouble(_result);
				return true;
			}
			// disconnect takes no arguments and returns nothing; the caller learns only whether an
			// exception came back.
			case TRANSACTION_disconnect:
			{
				data.enforceInterface(DESCRIPTOR);
				this.disconnect();
				reply.writeNoException();
				return true;
			}
			// The duration comes back as a plain int; no unit conversion is done on either side of
			// the binder.
			case TRANSACTION_getVoiceDuration:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				int _result = this.getVoiceDuration(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			// The multi-file room send keeps the four-string layout of the other file sends.
			case TRANSACTION_sendRoomMessageMulti:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendRoomMessageMulti(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			case TRANSACTION_sendMultiFile:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendMultiFile(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// Burn-after-reading room sends share the same argument order as the other room file
			// sends.
			case TRANSACTION_sendRoomMessageBurn:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendRoomMessageBurn(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			case TRANSACTION_sendBurnMsgFile:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendBurnMsgFile(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// The first video argument is named body on the Proxy, yet it occupies the same first
			// slot that the other sends use for a file name.
			case TRANSACTION_sendVideoFile:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendVideoFile(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			case TRANSACTION_sendRoomMessageVideo:
			{
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _arg1;
				_arg1 = data.readString();
				java.lang.String _arg2;
				_arg2 = data.readString();
				java.lang.String _arg3;
				_arg3 = data.readString();
				boolean _result = this.sendRoomMessageVideo(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt((_result?1:0));
				return true;
			}
			// stopService is dispatched like disconnect: token check, call, and a no-exception
			// marker.
			case TRANSACTION_stopService:
			{
				data.enforceInterface(DESCRIPTOR);
				this.stopService();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed above go to Binder's default handling, which deals with framework
			// codes and returns false for codes it does not know.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client side used when the binder lives in another process; every interface call becomes
		 * one synchronous transact on the wrapped binder.
		 */
		private static class Proxy implements com.pridatra.moa.IMoaCoreService
		{
			/**
			 * Set once in the constructor; every call goes through it.
			 */
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}

			/** {@inheritDoc} */
			public android.os.IBinder asBinder()
			{
				// Returns the remote binder, not this wrapper, so the framework can compare
				// binders and send transactions to the service.
				return mRemote;
			}

			/**
			 * Not part of IMoaCoreService; it gives the same descriptor that the stub checks.
			 */
			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			/**
			 * Each Proxy method has the same shape: obtain two parcels, write the token and the
			 * arguments, transact, rethrow any reported exception, read the result, and recycle
			 * both parcels in finally even when transact or readException throws.
			 */
			public boolean sendMessageText(java.lang.String text, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				// Parcels come from a shared pool and must be recycled exactly once; the finally
				// block below does that for both of them.
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					// The token must come first because enforceInterface on the service side reads
					// it before any argument.
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(text);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					// Flag 0 makes this a two-way call: the calling thread waits until onTransact
					// returns, so a call from the UI thread blocks it for as long as the send
					// takes.
					mRemote.transact(Stub.TRANSACTION_sendMessageText, _data, _reply, 0);
					// readException rethrows here an exception that the service recorded in the
					// reply. It must run before the result is read, or the value would be read
					// from the marker's position.
					_reply.readException();
					// Any non-zero int counts as true, although the stub only ever writes 1 or 0.
					_result = (0 != _reply.readInt());
				} finally
				{
					// Recycling in finally means a RemoteException from transact still returns
					// both parcels to the pool.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Writes roomId, senderMemberId, message and messageId in that order, which onTransact
			 * passes on by position, not by name.
			 */
			public boolean sendRoomMessageText(java.lang.String roomId, java.lang.String senderMemberId, java.lang.String message, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(roomId);
					_data.writeString(senderMemberId);
					_data.writeString(message);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendRoomMessageText, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * The image is identified by its file name string; no image data is placed in the
			 * parcel.
			 */
			public boolean sendMessageImage(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendMessageImage, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendRoomMessageImage(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendRoomMessageImage, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendVoiceFile(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendVoiceFile, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendRoomMessageVoice(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendRoomMessageVoice, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Void calls still wait for a reply, so an exception thrown by the service reaches the
			 * caller through readException.
			 */
			public void startRecording(java.lang.String out_filename, java.lang.String revMemberId, java.lang.String senderMemberId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(out_filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					mRemote.transact(Stub.TRANSACTION_startRecording, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Only the token is written; the service needs no arguments to stop the current
			 * recording.
			 */
			public void stopRecording() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stopRecording, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void startPlaying(java.lang.String filename) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					mRemote.transact(Stub.TRANSACTION_startPlaying, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			public void stopPlaying() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stopPlaying, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * No arguments are sent; the answer is read back as an int and turned into a boolean.
			 */
			public boolean isPlaying() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Read with readDouble to match the writeDouble in the stub's case.
			 */
			public double getAmplitudeEMA() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				double _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAmplitudeEMA, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readDouble();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void disconnect() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_disconnect, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Returns whatever int the service computed for that file name; this Proxy does not
			 * check it.
			 */
			public int getVoiceDuration(java.lang.String filename) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					mRemote.transact(Stub.TRANSACTION_getVoiceDuration, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendRoomMessageMulti(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendRoomMessageMulti, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendMultiFile(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendMultiFile, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendRoomMessageBurn(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendRoomMessageBurn, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendBurnMsgFile(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(filename);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendBurnMsgFile, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * body is written in the first slot exactly as filename is in the other sends.
			 */
			public boolean sendVideoFile(java.lang.String body, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(body);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendVideoFile, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean sendRoomMessageVideo(java.lang.String body, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(body);
					_data.writeString(revMemberId);
					_data.writeString(senderMemberId);
					_data.writeString(messageId);
					mRemote.transact(Stub.TRANSACTION_sendRoomMessageVideo, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			/**
			 * Like disconnect, this sends only the token and returns once the service has handled
			 * it.
			 */
			public void stopService() throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_stopService, _data, _reply, 0);
					_reply.readException();
				} finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes are consecutive offsets from FIRST_CALL_TRANSACTION, 0 through 20, one per method.
		 * Both Proxy and onTransact use these constants, so renumbering is consistent only when
		 * both sides are built from the same table; a remote caller built with other numbers would
		 * reach a different method.
		 */
		static final int TRANSACTION_sendMessageText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_sendRoomMessageText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_sendMessageImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_sendRoomMessageImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_sendVoiceFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_sendRoomMessageVoice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_startRecording = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_stopRecording = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_startPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_stopPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_getAmplitudeEMA = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_disconnect = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_getVoiceDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_sendRoomMessageMulti = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_sendMultiFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_sendRoomMessageBurn = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
		static final int TRANSACTION_sendBurnMsgFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
		static final int TRANSACTION_sendVideoFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
		static final int TRANSACTION_sendRoomMessageVideo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
		/**
		 * stopService takes the last code, FIRST_CALL_TRANSACTION + 20.
		 */
		static final int TRANSACTION_stopService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
	}

	/**
	 * The boolean returned by the implementation is passed back to the caller unchanged, through
	 * the Proxy's int encoding when the call is remote.
	 */
	public boolean sendMessageText(java.lang.String text, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	/**
	 * Argument order here differs from the other sends: room id first and message text third.
	 */
	public boolean sendRoomMessageText(java.lang.String roomId, java.lang.String senderMemberId, java.lang.String message, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendMessageImage(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendRoomMessageImage(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendVoiceFile(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendRoomMessageVoice(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	/**
	 * Takes no message id, unlike the send calls; it returns nothing, so the outcome is seen only
	 * through exceptions.
	 */
	public void startRecording(java.lang.String out_filename, java.lang.String revMemberId, java.lang.String senderMemberId) throws android.os.RemoteException;

	public void stopRecording() throws android.os.RemoteException;

	public void startPlaying(java.lang.String filename) throws android.os.RemoteException;

	public void stopPlaying() throws android.os.RemoteException;

	public boolean isPlaying() throws android.os.RemoteException;

	/**
	 * The only call returning a double; the matching case and Proxy method use writeDouble and
	 * readDouble.
	 */
	public double getAmplitudeEMA() throws android.os.RemoteException;

	public void disconnect() throws android.os.RemoteException;

	/**
	 * Returns an int for the given file name.
	 */
	public int getVoiceDuration(java.lang.String filename) throws android.os.RemoteException;

	public boolean sendRoomMessageMulti(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendMultiFile(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendRoomMessageBurn(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendBurnMsgFile(java.lang.String filename, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendVideoFile(java.lang.String body, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	public boolean sendRoomMessageVideo(java.lang.String body, java.lang.String revMemberId, java.lang.String senderMemberId, java.lang.String messageId) throws android.os.RemoteException;

	/**
	 * Takes no arguments; what stopping involves is decided by the implementing service.
	 */
	public void stopService() throws android.os.RemoteException;
}
