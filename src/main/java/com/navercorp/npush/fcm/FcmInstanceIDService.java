package com.navercorp.npush.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Service for handling the registration token.
 */

public class FcmInstanceIDService extends FirebaseInstanceIdService {
}
