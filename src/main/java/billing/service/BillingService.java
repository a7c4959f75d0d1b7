/*
 * Client side of a Binder interface. Each proxy method writes the interface descriptor and its
 * arguments into a pooled Parcel, calls transact synchronously with its own code, rethrows any
 * exception recorded in the reply, and then reads the result. Bundle results travel behind an int
 * marker, where 0 means null. Both Parcels are recycled in a finally block, so they return to the
 * pool even when the call fails.
 */
package billing.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The proxy maps the four calls to transaction codes: 1 for queryInt, 2 for sendBundle, 3 for
 * queryBundle and 4 for queryBundleByTag. The receiving side must use the same numbering.
 */
public interface BillingService extends IInterface {
    /**
     * Declares no RemoteException, so the proxy rethrows failures through sneakyThrow instead of
     * declaring them.
     */
    Bundle queryBundle(int number, String first, String second, String third, String fourth);

    int queryInt(int number, String first, String second) throws RemoteException;

    Bundle sendBundle(int number, String first, String second, Bundle bundle) throws RemoteException;

    Bundle queryBundleByTag(int number, String first, String second, String third) throws RemoteException;

    /**
     * Abstract Binder that carries the shared descriptor and hosts the proxy used to call a remote
     * implementation.
     */
    abstract class BillingServiceStub extends Binder implements BillingService {
        /**
         * Every request starts with this token, and the receiving side checks it against its own
         * descriptor, so both ends must hold the same string.
         */
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        // Read when the remote side does not handle a transaction.
        public static final int NO_DEFAULT_IMPL;

        static {
            NO_DEFAULT_IMPL = 0;
        }

        /**
         * Wraps the remote IBinder and keeps no other state; every method is a single synchronous
         * round trip.
         */
        public static class BillingServiceProxy implements BillingService {
            public IBinder remote;

            public BillingServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public int queryInt(int number, String first, String second) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come before the arguments because the receiving side reads it
                    // first.
                    data.writeInterfaceToken(BillingServiceStub.DESCRIPTOR);
                    data.writeInt(number);
                    data.writeString(first);
                    data.writeString(second);
                    // Flags 0 make this a blocking call: transact returns only after the remote
                    // side has filled the reply.
                    if (!this.remote.transact(1, data, reply, 0)) {
                        int fallback = BillingServiceStub.NO_DEFAULT_IMPL;
                    }
                    // Throws whatever exception the remote side wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    number = reply.readInt();
                    return number;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle sendBundle(int number, String first, String second, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BillingServiceStub.DESCRIPTOR);
                    data.writeInt(number);
                    data.writeString(first);
                    data.writeString(second);
                    // The 1 marks a non-null Bundle ahead of its contents. Because writeToParcel
                    // is called directly, bundle must not be null.
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    if (!this.remote.transact(2, data, reply, 0)) {
                        int fallback = BillingServiceStub.NO_DEFAULT_IMPL;
                    }
                    reply.readException();
                    // A non-zero marker means a Bundle follows; 0 means the remote side returned
                    // null.
                    if (reply.readInt() != 0) {
                        Bundle bundle2 = (Bundle) Bundle.CREATOR.createFromParcel(reply);
                        return bundle2;
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Bundle queryBundle(int number, String first, String second, String third, String fourth) {
                // The outer try catches everything, including RemoteException, and passes it to
                // sneakyThrow, because this method's signature declares no checked exception.
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    Bundle bundle;
                    try {
                        data.writeInterfaceToken(BillingServiceStub.DESCRIPTOR);
                        data.writeInt(number);
                        data.writeString(first);
                        data.writeString(second);
                        data.writeString(third);
                        data.writeString(fourth);
                        if (!this.remote.transact(3, data, reply, 0)) {
                            int fallback = BillingServiceStub.NO_DEFAULT_IMPL;
                        }
                        reply.readException();
                        if (reply.readInt() != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(reply);
                        } else {
                            bundle = null;
                        }
                        return bundle;
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } catch (Throwable thrown) {
                    // sneakyThrow never returns; the throw keyword only tells the compiler that
                    // this path ends here.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public Bundle queryBundleByTag(int number, String first, String second, String third) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(BillingServiceStub.DESCRIPTOR);
                    data.writeInt(number);
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    if (!this.remote.transact(4, data, reply, 0)) {
                        int fallback = BillingServiceStub.NO_DEFAULT_IMPL;
                    }
                    reply.readException();
                    if (reply.readInt() != 0) {
                        Bundle bundle = (Bundle) Bundle.CREATOR.createFromParcel(reply);
                        return bundle;
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // Rethrows any throwable, checked or not, from a method that does not declare it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast to T is erased at run time, so the original throwable propagates
                // unchanged and unwrapped.
                throw (T) thrown;
            }
        }
    }
}
