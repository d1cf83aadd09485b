/*
 * Defines a Binder IPC contract with eight calls: set a long guid, fetch a string, pass role and
 * login details, report pay start and finish, and pass two ints. Stub is the service-side base.
 * Its onTransact matches the incoming code, checks the interface token and reads the arguments in
 * the order the Proxy wrote them. It then calls the abstract method and writes an empty exception
 * header plus any result. Proxy is the client side that asInterface hands out for a binder in
 * another process, and the descriptor and transaction codes must be identical on both ends.
 */
package com.zalvidor.game;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IYidunAidlInterface extends IInterface {

    void finishPay(int paySource) throws RemoteException;

    String getData() throws RemoteException;

    void login(String accountId) throws RemoteException;

    void serverFinishPay(String orderId, String productName, String productId, String payMoney, int paySource) throws RemoteException;

    void setGuid(long guid) throws RemoteException;

    void setHTPImpIoctl(int gamePlayId, int sceneId) throws RemoteException;

    void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) throws RemoteException;

    void startPay(String orderId, String productName, String productId, String payMoney) throws RemoteException;

    abstract class Stub extends Binder implements IYidunAidlInterface {
        /**
         * Every Proxy call writes this as the interface token, and enforceInterface checks it on
         * arrival. attachInterface and queryLocalInterface also use it as their lookup key, so
         * changing it breaks same-process lookup and every caller built with the old value.
         */
        private static final String DESCRIPTOR = "com.zalvidor.game.IYidunAidlInterface";
        /**
         * These codes are the wire identity of each method, not its declaration order; for example
         * setGuid travels as 1 and getData as 2. They start at 1, Binder's FIRST_CALL_TRANSACTION,
         * and both ends must agree on each exact number.
         */
        static final int TRANSACTION_finishPay = 6;
        static final int TRANSACTION_getData = 2;
        static final int TRANSACTION_login = 7;
        static final int TRANSACTION_serverFinishPay = 8;
        static final int TRANSACTION_setGuid = 1;
        static final int TRANSACTION_setHTPImpIoctl = 4;
        static final int TRANSACTION_setRoleInfo = 3;
        static final int TRANSACTION_startPay = 5;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface return it to
            // same-process callers, so asInterface can skip Parcel marshalling for them.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder owned by this process whose local interface is an
         * IYidunAidlInterface is cast and called directly. Any other binder is wrapped in a new
         * Proxy on every call, and that Proxy marshals each method through transact.
         */
        public static IYidunAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return localInterface != null && localInterface instanceof IYidunAidlInterface ? (IYidunAidlInterface)localInterface : new Stub.Proxy(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case TRANSACTION_setGuid:
                    data.enforceInterface(DESCRIPTOR);
                    this.setGuid(data.readLong());
                    // The caller's readException consumes this header; without it, the caller
                    // would misinterpret the rest of the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getData:
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getData();
                    reply.writeNoException();
                    // The result follows the exception header, matching Proxy.getData, which calls
                    // readException before readString; a null string travels as null.
                    reply.writeString(result);
                    return true;
                case TRANSACTION_setRoleInfo:
                    data.enforceInterface(DESCRIPTOR);
                    // All five arguments are strings, so swapping the read order here or the write
                    // order in the Proxy would silently exchange fields instead of failing.
                    String roleId = data.readString();
                    String roleName = data.readString();
                    String roleAccount = data.readString();
                    String roleServer = data.readString();
                    String gameJson = data.readString();
                    this.setRoleInfo(roleId, roleName, roleAccount, roleServer, gameJson);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setHTPImpIoctl:
                    data.enforceInterface(DESCRIPTOR);
                    this.setHTPImpIoctl(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startPay:
                    data.enforceInterface(DESCRIPTOR);
                    this.startPay(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_finishPay:
                    data.enforceInterface(DESCRIPTOR);
                    this.finishPay(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_login:
                    data.enforceInterface(DESCRIPTOR);
                    this.login(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_serverFinishPay:
                    data.enforceInterface(DESCRIPTOR);
                    this.serverFinishPay(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                // This is Binder's standard descriptor query; it answers with DESCRIPTOR and
                // performs no token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Its only state is the remote binder. Each method obtains and recycles its own pair of
         * parcels, so calls share nothing but mRemote.
         */
        private static class Proxy implements IYidunAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void finishPay(int paySource) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(paySource);
                    // Flags 0 make this a two-way call, so the calling thread blocks until the
                    // service replies. readException then rethrows any exception the remote side
                    // recorded.
                    this.mRemote.transact(TRANSACTION_finishPay, data, reply, 0);
                    reply.readException();
                } finally {
                    // The finally block returns both parcels to Parcel's pool even when transact
                    // or readException throws, so neither parcel may be touched afterwards.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public String getData() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                String result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(TRANSACTION_getData, data, reply, 0);
                    reply.readException();
                    // If the remote side threw, readException throws first, result is never
                    // assigned and nothing is returned.
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * This method is not declared by IYidunAidlInterface; it reports the same token that
             * each call writes.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void login(String accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(accountId);
                    this.mRemote.transact(TRANSACTION_login, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void serverFinishPay(String orderId, String productName, String productId, String payMoney, int paySource) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(orderId);
                    data.writeString(productName);
                    data.writeString(productId);
                    data.writeString(payMoney);
                    data.writeInt(paySource);
                    this.mRemote.transact(TRANSACTION_serverFinishPay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setGuid(long guid) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The guid is written as an 8-byte long and read back with readLong under code
                    // 1.
                    data.writeLong(guid);
                    this.mRemote.transact(TRANSACTION_setGuid, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setHTPImpIoctl(int gamePlayId, int sceneId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(gamePlayId);
                    data.writeInt(sceneId);
                    this.mRemote.transact(TRANSACTION_setHTPImpIoctl, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(roleId);
                    data.writeString(roleName);
                    data.writeString(roleAccount);
                    data.writeString(roleServer);
                    data.writeString(gameJson);
                    this.mRemote.transact(TRANSACTION_setRoleInfo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void startPay(String orderId, String productName, String productId, String payMoney) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(orderId);
                    data.writeString(productName);
                    data.writeString(productId);
                    data.writeString(payMoney);
                    this.mRemote.transact(TRANSACTION_startPay, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
