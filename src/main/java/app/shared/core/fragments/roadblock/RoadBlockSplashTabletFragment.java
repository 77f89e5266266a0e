package app.shared.core.fragments.roadblock;

/** The road block's splash on tablets: the same content as on phones. */
public class RoadBlockSplashTabletFragment extends RoadBlockSplashPhoneFragment
{
}
