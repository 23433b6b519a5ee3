/*
 * Bridges the Api SDK to a Unity host found by reflection, using class, field and method names
 * that Api.decode produces at run time. bindUnity caches the host class, an Activity read from one
 * of its fields, and a three-String method for sending messages. InitializeFromUnity binds once
 * and registers a listener that re-binds and forwards each SDK callback through that method.
 * InspectFromUnity uses the cached activity, so it needs an earlier InitializeFromUnity to have
 * bound it.
 */
package com.linecorp.air.sdk;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityApi {

    private final static String messageTarget = Api.decode("49b295316f839d1b");
    private final static String messageCallback = Api.decode("4ee1c20e4dcece2174c0e82c68");

    private static Activity activity;
    private static Class<?> hostClass;
    private static Method messageMethod;

    private static boolean initialized = false;


    /**
     * Phase 1 selects debug; every other value, including 0, selects release.
     */
    public static int AirSetPhase(int phase)
    {
        return Api.AirSetPhase(phase == 1 ? Api.AirPhase.AIR_PHASE_DEBUG : Api.AirPhase.AIR_PHASE_RELEASE);
    }

    public static int InitializeFromUnity(int type, final String param)
    {
        // Later calls return 0 without re-binding or registering another listener.
        if (initialized) {
            return 0;
        }
        bindUnity();

        initialized = true;

        Api.AirListener listener = new Api.AirListener() {
            @Override
            public void onCallback(Api.AirCallbackType type, int code, String message) {
                // Re-binding on each callback refreshes the cached class, activity and method
                // before forwarding.
                bindUnity();

                if (hostClass != null) {
                    // The payload is the callback type value, the code and the message, joined by
                    // a decoded separator.
                    String callParam = String.valueOf(type.value) + Api.decode("3b") + code + Api.decode("3b") + message;
                    try {
                        messageMethod.invoke(hostClass, messageTarget, messageCallback, callParam);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The native init gets the application context of the activity that bindUnity read.
        return Api.AirInitialize(activity.getApplicationContext(), listener, type, param);
    }

    public static int InspectFromUnity(int type, int value)
    {
        return Api.AirInspect(activity.getApplicationContext(), type, value);
    }

    // Looks up the host class, its activity field and the message method by reflection.
    private static void bindUnity()
    {
        // Any lookup failure is only printed; fields assigned earlier in the block keep their new
        // values, and later ones keep their old values.
        try {
            hostClass = Class.forName(Api.decode("728da04f38d5da491582be4923d4cb4d15dbad2155a7ad2b4696b70f6899"));
            Field field = hostClass.getField(Api.decode("6cf9ea3a7cd6e72044ccd81046e8ca"));
            field.setAccessible(true);
            // Passing the Class object as the target reads the field statically.
            activity = (Activity)field.get(hostClass);
            messageMethod = hostClass.getDeclaredMethod(Api.decode("45ba81266b8d9e076faf843861aba528"), String.class, String.class, String.class);
            messageMethod.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

}
