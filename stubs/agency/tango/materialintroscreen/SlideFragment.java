package agency.tango.materialintroscreen;

import android.support.v4.app.Fragment;

/** Stand-in for material-intro-screen's SlideFragment (not served): a slide that lets the pager move on. */
public class SlideFragment extends Fragment {
    public boolean canMoveFurther() {
        return true;
    }

    public void askForPermissions() {
    }
}
