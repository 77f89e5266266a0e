package app.shared.core.fragments.signin;

/** The TV providers on tablets: the same content as on phones. */
public class SignInTabletFragment extends SignInPhoneFragment
{
}
