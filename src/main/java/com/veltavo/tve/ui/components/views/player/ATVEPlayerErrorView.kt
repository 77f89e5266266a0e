package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import com.veltavo.common.findActivity
import com.veltavo.errors.BaseErrorView
import com.veltavo.luna.features.CallbackFeature
import com.veltavo.luna.presentation.viewmodel.ViewModelAction
import com.veltavo.tve.databinding.PlayerErrorViewBinding
import com.veltavo.tve.domain.usecases.GetUserLoginStateUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentErrorEvent
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventTrigger
import com.veltavo.tve.eventtracker.EventManager
import com.veltavo.tve.eventtracker.click.model.ClickEventData
import com.veltavo.tve.ui.components.utils.ClickAction
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.LinkType
import com.oprah.owntve.R
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Picks the title, message and button for a player error code in the bound error layout.
 * showErrorByCode sets the text and reports each error through the injected error trigger. None of
 * the branches in showErrorWithButton call reportError.
 */
class ATVEPlayerErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseErrorView(context, attrs, defStyleAttr), KoinComponent {
    /**
     * Binds to this view on first access, so the layout's child views must already exist before
     * any show or click-setup method touches the binding.
     */
    private val binding by lazy { PlayerErrorViewBinding.bind(this) }
    /**
     * Koin resolves each injected field lazily on first use, so Koin must be started before any
     * method that reads these fields runs.
     */
    private val eventManager: EventManager by inject()
    private val getUserLoginStateUseCase: GetUserLoginStateUseCase by inject()
    private val callbackHandler: CallbackFeature.CallbackHandler by inject()
    private val errorEventTracker: ErrorEventTrigger by inject()

    override fun showErrorByCode(message: String, errorCode: String) {
        // Codes are compared as exact strings. For example, "11000" or "30004" goes to the network
        // error, and an unknown code such as "500" goes to the generic error with the PLAYBACK
        // postfix.
        when (errorCode) {
            "10000" -> showNonEntitledError(errorCode)
            "access.denied.missingpackage" -> showLoginError(errorCode)
            "access.denied.geoblocked" -> showGeoBlockedError(errorCode)
            "concurrentstreams.exceeded" -> showConcurrentStreamsError(errorCode)
            "network.error",
            "11000",
            "30004",
            -> showNetworkError(errorCode)

            "not.found" -> showNotFoundError(errorCode)
            else -> showGenericError(errorCode)
        }
    }

    /**
     * Unlike the other show methods, this one also makes the button visible with OK text and gives
     * it focus through setButtonText. The close action comes from setupButtonClickListener.
     */
    fun showConcurrentStreamsError(errorCode: String) {
        setTitle(R.string.player_error_concurrent_streams_title)
        setErrorMessage(R.string.player_error_concurrent_streams_message)
        setButtonText(R.string.ok_button_text)
        reportError(
            errorCode = errorCode,
            errorName =
            context.getString(R.string.player_error_concurrent_streams_title),
            errorMessage =
            context.getString(R.string.player_error_concurrent_streams_message),
            errorPostfixType = ErrorPostfixType.CONCURRENTSTREAMLIMIT
        )
    }

    /**
     * Only the title is replaced, so the message view keeps whatever text it had before. The same
     * geo-blocking string is reported as both name and message.
     */
    fun showGeoBlockedError(errorCode: String) {
        setTitle(R.string.player_error_geo_blocking_message)
        reportError(
            errorCode = errorCode,
            errorName =
            context.getString(R.string.player_error_geo_blocking_message),
            errorMessage =
            context.getString(R.string.player_error_geo_blocking_message),
            errorPostfixType = ErrorPostfixType.NETWORKCONNECTION
        )
    }

    /**
     * Every show method calls this after setting its text. Each caller resolves the same string
     * IDs again, so the reported name and message match the on-screen text in the current locale.
     */
    fun reportError(
        errorCode: String,
        errorName: String,
        errorMessage: String,
        errorPostfixType: ErrorPostfixType,
    ) {
        errorEventTracker.onErrorOccurred(
            ComponentErrorEvent(
                errorCode = errorCode,
                errorName = errorName,
                errorMessage = errorMessage,
                errorPostfixType = errorPostfixType
            )
        )
    }

    /**
     * This is the fallback for any code that showErrorByCode does not list.
     */
    fun showGenericError(errorCode: String) {
        setTitle(R.string.player_error_title)
        setErrorMessage(R.string.player_error_generic)
        reportError(
            errorCode = errorCode,
            errorName =
            context.getString(R.string.player_error_title),
            errorMessage =
            context.getString(R.string.player_error_generic),
            errorPostfixType = ErrorPostfixType.PLAYBACK
        )
    }

    fun showNetworkError(errorCode: String) {
        // None of the other methods here make the back button visible again. After a network error
        // it stays hidden for later calls on this same view instance, unless other code restores
        // it.
        binding.errorBackButton.visibility = GONE
        setTitle(R.string.player_network_error_title)
        setErrorMessage(R.string.player_network_error_message)
        reportError(
            errorCode = errorCode,
            errorName =
            context.getString(R.string.player_network_error_title),
            errorMessage =
            context.getString(R.string.player_network_error_message),
            errorPostfixType = ErrorPostfixType.NETWORKCONNECTION
        )
    }

    fun showNotFoundError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_error_not_found)
        reportError(
            errorCode = errorCode,
            errorName =
            context.getString(R.string.player_error_not_found_title),
            errorMessage =
            context.getString(R.string.player_error_not_found),
            errorPostfixType = ErrorPostfixType.PLAYBACK
        )
    }

    /**
     * Code "10000" uses the not-found title with an entitlement message.
     */
    fun showNonEntitledError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_non_entitled_video_error_message)
        with(binding.errorButton) {
            text = context.getString(R.string.link_tv_provider_errorview)
            // Login state is read when this runs. A logged-out user sees no button, which matches
            // setupButtonClickListener handing that case to the base class.
            visibility = if (isUserLoggedIn()) VISIBLE else GONE
        }
        reportError(
            errorCode = errorCode,
            errorName =
            context.getString(R.string.player_error_not_found_title),
            errorMessage =
            context.getString(R.string.player_non_entitled_video_error_message),
            errorPostfixType = ErrorPostfixType.AUTHORIZATION
        )
    }

    /**
     * This handles "access.denied.missingpackage". It reuses the not-found title and does not set
     * or show a button.
     */
    fun showLoginError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_error_login_message)
        reportError(
            errorCode = errorCode,
            errorName =
            context.getString(R.string.player_error_not_found_title),
            errorMessage =
            context.getString(R.string.player_error_login_message),
            errorPostfixType = ErrorPostfixType.AUTHENTICATION
        )
    }

    private fun setTitle(@StringRes title: Int?) {
        // A null ID sets the title text to null instead of throwing. Every caller in this class
        // passes a non-null resource.
        binding.errorTitle.text = title?.let { context.getString(it) }
    }

    // Sets the error message's text
    private fun setErrorMessage(@StringRes errorMessage: Int) {
        with(binding.errorMessage) {
            // Context.getString throws Resources.NotFoundException for an ID with no resource, so
            // only valid string resources may be passed.
            text = context.getString(errorMessage)
        }
    }

    // Sets the video error view's button text
    private fun setButtonText(@StringRes text: Int) {
        with(binding.errorButton) {
            visibility = VISIBLE
            this.text = context.getString(text)
            // Focus is requested after the button is made visible, since a view that is not
            // visible cannot take focus.
            requestFocus()
        }
    }

    /**
     * The use case is called again each time with no caching. Two calls in one flow, such as
     * setting visibility and wiring the listener, can disagree if the login state changes in
     * between.
     */
    fun isUserLoggedIn() = getUserLoginStateUseCase().isLoggedIn

    override fun setupButtonClickListener(errorCode: String) {
        // Each call replaces the button's earlier listener, because setOnClickListener keeps only
        // one.
        when (errorCode) {
            "10000" ->
                when {
                    // The link-provider action is wired only for logged-out users' opposite case.
                    // When no user is logged in, the base class decides the button behaviour.
                    isUserLoggedIn() ->
                        with(binding.errorButton) {
                            setOnClickListener {
                                // The click is tracked before the callback runs, so the event is
                                // sent even if handling the action leaves the screen.
                                trackLinkTvProviderClick()
                                callbackHandler.handle(context, ViewModelAction.LinkTvProvider)
                            }
                        }

                    else -> super.setupButtonClickListener(errorCode)
                }

            "concurrentstreams.exceeded", "not.found" ->
                with(binding.errorButton) {
                    setOnClickListener {
                        // Inside with, this is the button, and findActivity looks up its host
                        // activity. If none is found, the safe call makes the click do nothing.
                        this.findActivity()?.finish()
                    }
                }

            else ->
                super.setupButtonClickListener(errorCode)
        }
    }

    private fun trackLinkTvProviderClick() {
        // linkName reads the button's text when the click happens, so it reports whatever text the
        // last show method set.
        eventManager.reportClick(
            ClickEventData(
                null,
                linkType = LinkType.LINK_TV_PROVIDER.value,
                linkName = binding.errorButton.text.toString(),
                clickAction = ClickAction.LOGIN.value
            )
        )
    }

    override fun showErrorWithButton(showButton: Boolean, errorCode: String) {
        // In most branches the base call comes first and the title and message are set afterwards,
        // so these strings replace any text the base class set.
        when (errorCode) {
            "access.denied.geoblocked" -> {
                super.showErrorWithButton(showButton = false, errorCode = errorCode)
                setTitle(R.string.player_error_geo_blocking_message)
            }

            "concurrentstreams.exceeded" -> {
                // This branch skips the base method completely and only sets the text, the OK
                // button and focus.
                setTitle(R.string.player_error_concurrent_streams_title)
                setErrorMessage(R.string.player_error_concurrent_streams_message)
                setButtonText(R.string.ok_button_text)
            }

            "access.denied.missingpackage" -> {
                super.showErrorWithButton(showButton = false, errorCode = errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_error_login_message)
            }

            "not.found" -> {
                super.showErrorWithButton(showButton = false, errorCode = errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_error_not_found)
            }

            "10000" -> {
                // Whether the button is shown follows the login state. The visibility is then set
                // again directly, using the link_tv_provider string, not the one
                // showNonEntitledError uses.
                super.showErrorWithButton(
                    showButton = isUserLoggedIn(),
                    errorCode = errorCode
                )
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_non_entitled_video_error_message)
                with(binding.errorButton) {
                    text = context.getString(R.string.link_tv_provider)
                    visibility = if (isUserLoggedIn()) VISIBLE else GONE
                }
            }

            "network.error",
            "11000",
            "30004",
            -> {
                super.showErrorWithButton(showButton = false, errorCode = errorCode)
                setTitle(R.string.player_network_error_title)
                setErrorMessage(R.string.player_network_error_message)
            }

            else ->
                super.showErrorWithButton(showButton, errorCode).also {
                    setTitle(R.string.player_error_title)
                    setErrorMessage(R.string.player_error_generic)
                }
        }
    }

    companion object
}
