package app.shared.core.fragments.roadblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.shared.core.activities.BaseDiscoveryActivity;

import com.oprah.owntve.R;

/** The road block's splash: its message, and the controls to watch or to sign in. */
public class RoadBlockSplashPhoneFragment extends Fragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_roadblock_splash, container, false);
        view.findViewById(R.id.btn_roadblock_watch).setOnClickListener(v -> ((BaseDiscoveryActivity) getActivity()).gotoRoadBlockWebViewActivity(false));
        return view;
    }
}
