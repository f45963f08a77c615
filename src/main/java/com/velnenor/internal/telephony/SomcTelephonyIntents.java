package com.velnenor.internal.telephony;

/**
 * Action and extra-name constants for telephony broadcasts. Senders and receivers match these
 * strings exactly, so changing one breaks every party still using the old text.
 */
public class SomcTelephonyIntents {
    /**
     * Broadcast action: IMS call capability has changed. This intent will have
     * the following extra values:<br/>
     * <ul>
     * <li><em>sub_id</em> - the subscription id</li>
     * <li><em>volte_availability</em> - The current VOLTE call
     * functionality. Values as follows :
     * <ul>
     * <li><em>true</em> if IMS service is capable to make VOLTE call</li>
     * <li><em>false</em> if IMS service is not capable to make VOLTE call</li>
     * </ul>
     * </li>
     * </ul>
     *
     * {@hide}
     */
    public static final String ACTION_IMS_CALL_CAPABILITY_CHANGED
            = "com.velnenor.intent.action.IMS_CALL_CAPABILITY_CHANGED";

    /**
     * The availability extras use lowercase key strings that differ from the constant names, e.g.
     * EXTRA_VOLTE_AVAILABILITY is "volte_availability".
     */
    public static final String EXTRA_VOLTE_AVAILABILITY = "volte_availability";
    public static final String EXTRA_VILTE_AVAILABILITY = "vilte_availability";
    public static final String EXTRA_VOWIFI_AVAILABILITY = "vowifi_availability";
    public static final String EXTRA_VIWIFI_AVAILABILITY = "viwifi_availability";
    /**
     * Key string is "sub_id", the name given in the ACTION_IMS_CALL_CAPABILITY_CHANGED
     * description.
     */
    public static final String EXTRA_SUB_ID = "sub_id";

    /**
    * The name of the extra used to define the IMS service state.
    * <p>
    * {@hide}
    */
    public static final String EXTRA_IMS_SERVICE_STATE = "imsreg_state";

    /**
     * The name of the extra used to define the imsServiceState reported phone id
     *
     * @hide
     */
    public static final String EXTRA_IMS_PHONE_ID = "imsphone_id";

    /**
     * Broadcast action: IMS service registration state has changed.
     *
     * @hide
     */
    public static final String ACTION_IMS_SERVICE_STATE_CHANGED
            = "com.velnenor.intent.action.IMS_SERVICE_STATE_CHANGED";

    /**
     * Dual SIM combination status changed
     *
     * {@hide}
     */
    public static final String ACTION_SIM_COMBINATION_CHANGED =
            "com.velnenor.intent.action.SIM_COMBINATION_CHANGED";

    /**
     * The SIM slots are numbered 1 and 2 in these key strings, not 0 and 1.
     */
    public static final String EXTRA_SIM1_STATUS = "sim1Status";
    public static final String EXTRA_SIM2_STATUS = "sim2Status";
    /**
     * Each slot has a separate "Old" key, so a receiver can compare the status before and after
     * the change.
     */
    public static final String EXTRA_SIM1_OLD_STATUS = "sim1OldStatus";
    public static final String EXTRA_SIM2_OLD_STATUS = "sim2OldStatus";

    /**
     * Forces tethering to be deactivated.
     * {@hide}
     */
    public static final String ACTION_DEACTIVATE_TETHERING =
            "com.velnenor.intent.action.DEACTIVATE_TETHERING";

    /**
     * A information of a phone call with more detail
     *
     * {@hide}
     */
    public static final String ACTION_PRECISE_CALL_STATE_EXTENDED_CHANGED =
             "com.velnenor.intent.action.PRECISE_CALL_STATE_CHANGED";

    /**
     * The lookup key used with the {@link #ACTION_PRECISE_CALL_STATE_EXTENDED_CHANGED} intent
     * for the ringing call state.
     *
     * {@hide}
     */
    public static final String EXTRA_RINGING_CALL_STATE_EXTENDED =
            "ringing_state";

    /** @hide */
    public static final String EXTRA_FOREGROUND_CALL_STATE_EXTENDED =
            "foreground_state";

    /** @hide */
    public static final String EXTRA_BACKGROUND_CALL_STATE_EXTENDED =
            "background_state";

    /** @hide */
    public static final String EXTRA_RINGING_NUMBER_EXTENDED =
            "ringing_number";

    /** @hide */
    public static final String EXTRA_FOREGROUND_NUMBER_EXTENDED =
            "foreground_number";

    /** @hide */
    public static final String EXTRA_BACKGROUND_NUMBER_EXTENDED =
            "background_number";

    /**
     * Phone Emergency Call Supported status changed
     *
     * {@hide}
     */
    public static final String ACTION_EMERGENCY_CALL_SUPPORTED_CHANGED =
            "com.velnenor.intent.action.EMERGENCY_CALL_SUPPORTED_CHANGED";

    /**
     * Key string is "emergency_call_supported", declared directly after
     * ACTION_EMERGENCY_CALL_SUPPORTED_CHANGED.
     */
    public static final String EXTRA_EMERGENCY_CALL_SUPPORTED = "emergency_call_supported";
}
