/*
 * Inflates the splash layout and wires its two buttons. Watch asks the host, which must be a
 * BaseDiscoveryActivity, to open the road block's web view. Sign in starts a sign-in activity
 * chosen for the device form.
 */
package app.shared.core.fragments.roadblock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.shared.core.activities.BaseDiscoveryActivity;
import app.shared.core.activities.signin.BaseSignInActivity;
import app.shared.core.enums.DeviceForm;
import app.shared.core.utils.DeviceFormResolver;

import com.oprah.owntve.R;
import com.veltavo.discoverygo.activities.signin.SignInPhoneActivity;
import com.veltavo.discoverygo.activities.signin.SignInTabletActivity;

/** The road block's splash: its message, and the controls to watch or to sign in. */
public class RoadBlockSplashPhoneFragment extends Fragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_roadblock_splash, container, false);
        view.findViewById(R.id.btn_roadblock_watch).setOnClickListener(v -> ((BaseDiscoveryActivity) getActivity()).gotoRoadBlockWebViewActivity(false));
        // DeviceFormResolver picks the tablet or phone sign-in activity. The intent carries
        // BUNDLE_ROAD_BLOCK_INITIATED set to true.
        view.findViewById(R.id.btn_roadblock_sign_in).setOnClickListener(v -> startActivity(new Intent(getActivity(),
                DeviceFormResolver.resolve(getActivity()) == DeviceForm.Tablet ? SignInTabletActivity.class : SignInPhoneActivity.class)
                .putExtra(BaseSignInActivity.BUNDLE_ROAD_BLOCK_INITIATED, true)));
        return view;
    }
}
