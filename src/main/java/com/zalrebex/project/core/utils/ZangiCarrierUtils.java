/*
 * Reads the operator name and operator code of SIM slot 1 or 2 by finding TelephonyManager methods
 * through reflection. getSim1String and getSim2String each call getOutput twice, once with a name
 * key and once with a code key, and join the two answers with a hyphen. getOutput scans the
 * runtime telephony class for a public method whose name holds the key and takes one int. It then
 * passes that method name to getOpByReflection, which looks the method up again, invokes it with
 * the slot index and turns the result into a string. Nothing is kept between calls, and each
 * getOutput call fetches a fresh TelephonyManager.
 */
package com.zalrebex.project.core.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;

import com.zalrebex.project.core.managers.DeviceManager;

import java.lang.reflect.Method;
import java.util.List;

public class ZangiCarrierUtils {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void cellInfoNameForApi18(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellInfo> cellInfoList = tm.getAllCellInfo();
        for (CellInfo cellInfo : cellInfoList) {
            if (cellInfo instanceof CellInfoGsm) {
                CellIdentityGsm gsm = ((CellInfoGsm) cellInfo).getCellIdentity();
            } else if (cellInfo instanceof CellInfoWcdma) {
                CellIdentityWcdma wcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
            } else if (cellInfo instanceof CellInfoLte) {
                CellIdentityLte lte = ((CellInfoLte) cellInfo).getCellIdentity();
            } else if (cellInfo instanceof CellInfoCdma) {
                CellIdentityCdma cdma = ((CellInfoCdma) cellInfo).getCellIdentity();
            }
        }


    }

    /**
     * An id of -1 selects the no-argument overload, and any other id looks up a method with one
     * int parameter and passes id to it. isPrivate picks getDeclaredMethod, which sees methods of
     * any access declared on the runtime class itself, over getMethod, which sees only public
     * ones, inherited ones included. Any lookup or invocation exception is printed and gives null,
     * and so does a null return value.
     */
    private static String getOpByReflection(TelephonyManager tm, String methodName, int id, boolean isPrivate) {
        String ret = null;
        try {
            // Using the object's own class name yields its runtime class, which may be a subclass
            // of TelephonyManager with extra methods.
            Class<?> telephonyClass = Class.forName(tm.getClass().getName());
            Class<?> parameter[] = new Class<?>[1];
            parameter[0] = int.class;
            Object result = null;
            Method getSimID;
            if (id != -1) {
                if (isPrivate) {
                    getSimID = telephonyClass.getDeclaredMethod(methodName, parameter);
                } else {
                    getSimID = telephonyClass.getMethod(methodName, parameter);
                }
            } else {
                if (isPrivate) {
                    getSimID = telephonyClass.getDeclaredMethod(methodName);
                } else {
                    getSimID = telephonyClass.getMethod(methodName);
                }
            }

            if (getSimID != null) {
                if (id != -1) {
                    result = getSimID.invoke(tm, id);
                } else {
                    result = getSimID.invoke(tm);
                }
                if (result != null) {
                    ret = result.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Log.i("ZangiCarrierUtils", "Result: " + ret);
        return ret;
    }

    /**
     * Returns null when no method matches or the call fails, and the caller's string concatenation
     * then writes that as the text null.
     */
    private static String getOutput(Context context, String key, int i) {
        String mm = null;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String methodName = null;
        try {
            Class<?> telephonyClass = Class.forName(tm.getClass().getName());
            Method[] m = telephonyClass.getMethods();
            for (Method method : m) {
                String name = method.getName();
                // This is a substring match, but names where key is followed by "Name" are skipped,
                // so "getSimOperator" does not match "getSimOperatorName". getMethods returns
                // methods in no fixed order, and the last match in the loop is the one used.
                if (!name.contains(key) || name.contains(key + "Name")) {
                    continue;
                }
                Class[] paramTypes = method.getParameterTypes();
                // Only one-int overloads qualify, because getOpByReflection invokes the chosen
                // name with the slot index i.
                if (paramTypes.length == 1 && paramTypes[0].getName().equals("int")) {
                    methodName = name;
                }
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            if (methodName != null) {
                // isPrivate is false because the name came from getMethods, which lists only
                // public methods, so getMethod finds it again.
                mm = getOpByReflection(tm, methodName, i, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mm;
    }

    public static String getSim1String(Context context) {
        String result = "";
        // Below API 22 the result stays the empty string. If neither lookup finds a method, the
        // result is null-null.
        if (DeviceManager.INSTANCE.getSDKVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The key getSimOperatorName skips only names containing getSimOperatorNameName, while
            // the next key, getSimOperator, skips every name containing getSimOperatorName, so the
            // two calls never pick the same method.
            String operatoreName = getOutput(context, "getSimOperatorName", 1);
            String op = getOutput(context, "getSimOperator", 1);
            result = operatoreName + "-" + op;
        } else if (DeviceManager.INSTANCE.getSDKVersion() > Build.VERSION_CODES.LOLLIPOP) {

        }
        return result;
    }

    public static String getSim2String(Context context) {
        String result = "";
        // Same steps as getSim1String, with slot index 2 passed on.
        if (DeviceManager.INSTANCE.getSDKVersion() >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            String operatoreName = getOutput(context, "getSimOperatorName", 2);
            String op = getOutput(context, "getSimOperator", 2);
            result = operatoreName + "-" + op;
        } else if (DeviceManager.INSTANCE.getSDKVersion() > Build.VERSION_CODES.LOLLIPOP) {

        }
        return result;
    }
}
