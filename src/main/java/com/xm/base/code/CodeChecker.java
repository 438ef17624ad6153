/*
 * Checks response codes by reflection: isSuccessCode scans the constants of the given enum for a
 * matching getCode and returns false if the class lookup fails, while getFailMessage scans the
 * public fields of the given class for a ResultCode with that code, falling back to the passed
 * message.
 */
package com.xm.base.code;

import java.lang.reflect.Field;

/**
 * @function: 返回码检查器
 */
public class CodeChecker {
    public static boolean isSuccessCode(int code, Class<?> clazz){
        try {
            Class<?> st =Class.forName(clazz.getName());
            Object[] enumConstants = st.getEnumConstants();
            for(Object o : enumConstants){
                SuccessCode s = (SuccessCode) o;
                if(s.getCode() == code){
                    return true;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getFailMessage(int code, String message, Class<?> clazz){
        Field[] declaredFields = clazz.getFields();
        for(Field field : declaredFields){
            try {
                // The argument is ignored for static fields, so each public field is expected to
                // be a static ResultCode constant.
                ResultCode resultCode = (ResultCode) field.get(clazz);
                if(code == resultCode.getCode()){
                    return resultCode.getMessage();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return message;
    }
}
