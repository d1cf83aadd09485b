package com.zalvidor.game;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IYidunAidlInterface extends IInterface {

    void finishPay(int result) throws RemoteException;

    String getData() throws RemoteException;

    void login(String account) throws RemoteException;

    void serverFinishPay(String first, String second, String third, String fourth, int result) throws RemoteException;

    void setGuid(long guid) throws RemoteException;

    void setHTPImpIoctl(int request, int value) throws RemoteException;

    void setRoleInfo(String first, String second, String third, String fourth, String fifth) throws RemoteException;

    void startPay(String first, String second, String third, String fourth) throws RemoteException;

    abstract class Stub extends Binder implements IYidunAidlInterface {
        private static final String DESCRIPTOR = "com.zalvidor.game.IYidunAidlInterface";
        static final int TRANSACTION_finishPay = 6;
        static final int TRANSACTION_getData = 2;
        static final int TRANSACTION_login = 7;
        static final int TRANSACTION_serverFinishPay = 8;
        static final int TRANSACTION_setGuid = 1;
        static final int TRANSACTION_setHTPImpIoctl = 4;
        static final int TRANSACTION_setRoleInfo = 3;
        static final int TRANSACTION_startPay = 5;

        public Stub() {
            this.attachInterface(this, "com.zalvidor.game.IYidunAidlInterface");
        }

        public static IYidunAidlInterface asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.zalvidor.game.IYidunAidlInterface");
                return (IYidunAidlInterface)(localInterface != null && localInterface instanceof IYidunAidlInterface ? (IYidunAidlInterface)localInterface : new Stub.Proxy(binder));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch(code) {
                case 1:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    this.setGuid(data.readLong());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    String result = this.getData();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case 3:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    String first = data.readString();
                    String second = data.readString();
                    String third = data.readString();
                    String fourth = data.readString();
                    String fifth = data.readString();
                    this.setRoleInfo(first, second, third, fourth, fifth);
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    this.setHTPImpIoctl(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    this.startPay(data.readString(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    this.finishPay(data.readInt());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    this.login(data.readString());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.zalvidor.game.IYidunAidlInterface");
                    this.serverFinishPay(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 1598968902:
                    reply.writeString("com.zalvidor.game.IYidunAidlInterface");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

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
            public void finishPay(int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    data.writeInt(result);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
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
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    result = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public String getInterfaceDescriptor() {
                return "com.zalvidor.game.IYidunAidlInterface";
            }

            @Override
            public void login(String account) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    data.writeString(account);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void serverFinishPay(String first, String second, String third, String fourth, int result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    data.writeString(fourth);
                    data.writeInt(result);
                    this.mRemote.transact(8, data, reply, 0);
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
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    data.writeLong(guid);
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setHTPImpIoctl(int request, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    data.writeInt(request);
                    data.writeInt(value);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void setRoleInfo(String first, String second, String third, String fourth, String fifth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    data.writeString(fourth);
                    data.writeString(fifth);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void startPay(String first, String second, String third, String fourth) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalvidor.game.IYidunAidlInterface");
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    data.writeString(fourth);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }
}
