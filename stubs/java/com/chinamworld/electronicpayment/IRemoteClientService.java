// Stand-in for the Bank of China app's AIDL interface IRemoteClientService: none of its calls are made, only the binder is wrapped.
package com.chinamworld.electronicpayment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteClientService extends IInterface {
	abstract class Stub extends Binder implements IRemoteClientService {
		private static final String DESCRIPTOR = "com.chinamworld.electronicpayment.IRemoteClientService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public static IRemoteClientService asInterface(final IBinder binder) {
			if (binder == null)
				return null;
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IRemoteClientService)
				return (IRemoteClientService) local;
			return new IRemoteClientService() {
				@Override
				public IBinder asBinder() {
					return binder;
				}
			};
		}
	}
}
