package com.bravator.admin.vista.Indus_Request;

/**
 * The Indus SRN requests of one project: Cam_Indus_Activity's screen with New_Srn_Activity and
 * indus_srn.php.
 */
public class Srn_Indus_Activity extends Cam_Indus_Activity {
    {
        kind = "srn";
        newRequest = New_Srn_Activity.class;
    }
}
