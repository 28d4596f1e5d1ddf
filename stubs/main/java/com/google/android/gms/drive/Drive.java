// Stand-in for Google Play services' com.google.android.gms.drive.Drive (not served here): only the
// app-folder scope that the sign-in asks for (saved games live there).
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {
    private Drive() {
    }

    public static final Scope SCOPE_APPFOLDER = new Scope("drive.appfolder");
}
