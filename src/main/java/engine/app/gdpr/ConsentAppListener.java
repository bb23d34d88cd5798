/*
 * No arguments, so the listener learns only that consent is settled, not which way it went.
 */
package engine.app.gdpr;

/**
 * Told once consent has been settled (given, not required, or the request failed), so ads may
 * start loading.
 */
public interface ConsentAppListener {
    void onConsentSettled();
}
