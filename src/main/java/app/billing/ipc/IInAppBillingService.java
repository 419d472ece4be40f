/*
 * Client-side binder contract for a remote billing service. Stub.asInterface returns the service
 * object itself when it lives in this process, or else a Proxy. The Proxy marshals each call into
 * a Parcel, sends it with transact and unmarshals the reply. Every Proxy method follows one
 * pattern: write the interface token and the arguments in a fixed order, transact with a
 * method-specific code, then read an exception header and the result.
 */
package app.billing.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    Bundle getBuyIntent(int b, String s1, String s2, String s3, String s4) throws RemoteException;

    Bundle getPurchases(int b, String s1, String s2, String s3) throws RemoteException;

    Bundle getSkuDetails(int b, String s1, String s2, Bundle bundle) throws RemoteException;

    int isBillingSupported(int b, String s1, String s2) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {

        private static class Proxy implements IInAppBillingService {
            /**
             * Fallback shared by all Proxy instances and read through Stub.getDefaultImpl. When it
             * is null, a transaction that is not handled still goes on to read the reply parcel.
             */
            public static IInAppBillingService sDefaultImpl;
            /**
             * Binder of the remote service. Every transaction goes through it, and asBinder hands
             * it back to the framework.
             */
            private IBinder mRemote;
            
            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku,
                                       String type, String developerPayload) throws RemoteException {
                Bundle bundle;
                // Both parcels come from the system pool and are recycled in the finally block,
                // whether the call returns or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the receiving side check which interface is being called. The
                    // arguments must follow in the exact order the service reads them.
                    data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(sku);
                    data.writeString(type);
                    data.writeString(developerPayload);
                    // Code 3 selects this method on the remote side. Flag 0 makes the call
                    // synchronous, so reply is filled when transact returns. A false result means
                    // the code was not handled.
                    boolean _status = this.mRemote.transact(3, data, reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        // Rethrows any exception the service wrote into the reply before the
                        // result is read.
                        reply.readException();
                        // An int presence marker comes first: nonzero means a Bundle follows, and
                        // zero means the service returned null.
                        if (reply.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(reply);
                        } else {
                            bundle = null;
                        }
                    } else {
                        // Reached only when the transaction was not handled and a default
                        // implementation exists.
                        bundle = Stub.getDefaultImpl().getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
                    }
                    return bundle;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String skuType,
                                       String continuationToken) throws RemoteException {
                Bundle bundle;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(skuType);
                    data.writeString(continuationToken);
                    // Code 4 selects getPurchases. The reply is decoded exactly as in
                    // getBuyIntent.
                    boolean _status = this.mRemote.transact(4, data, reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(reply);
                        } else {
                            bundle = null;
                        }
                    } else {
                        bundle = Stub.getDefaultImpl().getPurchases(apiVersion, packageName, skuType, continuationToken);
                    }
                    return bundle;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String skuType,
                                        Bundle skusBundle) throws RemoteException {
                Bundle bundle;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(skuType);
                    // A nullable Bundle argument uses the same marker convention as the reply: 1
                    // followed by the bundle, or 0 alone for null.
                    if (skusBundle != null) {
                        data.writeInt(1);
                        skusBundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Code 2 selects getSkuDetails.
                    boolean _status = this.mRemote.transact(2, data, reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            bundle = Bundle.CREATOR.createFromParcel(reply);
                        } else {
                            bundle = null;
                        }
                    } else {
                        bundle = Stub.getDefaultImpl().getSkuDetails(apiVersion, packageName, skuType, skusBundle);
                    }
                    return bundle;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.android.vending.billing.IInAppBillingService");
                    data.writeInt(apiVersion);
                    data.writeString(packageName);
                    data.writeString(type);
                    // Code 1 selects isBillingSupported. The reply holds a plain int with no
                    // presence marker.
                    boolean _status = this.mRemote.transact(1, data, reply, 0);
                    if (_status || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readInt();
                    }
                    return Stub.getDefaultImpl().isBillingSupported(apiVersion, packageName, type);

                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * A null binder gives null. A local interface of a different type is treated like a remote
         * one and wrapped in a new Proxy, so calls go through transact.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iIn = binder.queryLocalInterface("com.android.vending.billing.IInAppBillingService");
            if (iIn == null || !(iIn instanceof IInAppBillingService)) {
                return new Proxy(binder);
            }
            return (IInAppBillingService) iIn;
        }

        /**
         * Lets the Proxy methods consult the shared fallback after a transaction that is not
         * handled.
         */
        public static IInAppBillingService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
