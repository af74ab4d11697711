/*
 * Robolectric tests that drive the account screens through their real views. They check which
 * screen each step starts and what PrefStore holds afterwards. Helpers open a fully set-up
 * activity, type into fields, click, and then wait until a toast or a started activity appears,
 * since server answers arrive later on the main looper. After serverAnswers(500), the tests expect
 * the text "Internal Server Error" as a toast, and serverWorks comes before any step that must
 * succeed again. Preferences written in one step are seen by every later activity in the same
 * test.
 */
package com.ixtavan.gallery.bazarapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.ixtavan.gallery.bazarapp.activity.CustomerMainActivity;
import com.ixtavan.gallery.bazarapp.activity.ForgotPasswordActivity;
import com.ixtavan.gallery.bazarapp.activity.LoginActivity;
import com.ixtavan.gallery.bazarapp.activity.MainActivity;
import com.ixtavan.gallery.bazarapp.activity.ResetPasswordActivity;
import com.ixtavan.gallery.bazarapp.activity.SignupActivity;
import com.ixtavan.gallery.bazarapp.activity.SplashActivity;
import com.ixtavan.gallery.bazarapp.activity.VerificationActivity;
import com.ixtavan.gallery.bazarapp.fragment.ChangePasswordFragment;
import com.ixtavan.gallery.bazarapp.fragment.ConatctListFragment;
import com.ixtavan.gallery.bazarapp.fragment.NotificationFragment;
import com.ixtavan.gallery.bazarapp.fragment.provider.ProfileFragment;
import com.ixtavan.gallery.bazarapp.utils.Conts;
import com.ixtavan.gallery.bazarapp.utils.PrefStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: start routing, login, Facebook, guest, sign-up, forgot and change password, logout. */
public class AccountJobsTest extends JobTest {

    private static PrefStore store() {
        // Reads the same app-wide preference file the activities write, so assertions see what the
        // screens saved.
        return new PrefStore(RuntimeEnvironment.getApplication());
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and its listeners are wired before the test clicks.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent, checking its class. */
    private static Intent next(Activity from, Class<?> expected) {
        // Peeks first so the wait doesn't consume the intent. The following get removes it, so a
        // later next or assertNull sees only newer starts.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Compares class names, because the intent names its target component as a string.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toastAfterClick(Activity a, int button, int message) {
        toastAfterClick(a, button, str(message));
    }

    private static void toastAfterClick(Activity a, int button, String message) {
        toastAfterClick(a.getWindow().getDecorView(), button, message);
    }

    private static void toastAfterClick(View root, int button, String message) {
        // Clearing earlier toasts stops an older toast with the same text from satisfying the
        // wait.
        ShadowToast.reset();
        root.findViewById(button).performClick();
        // Waits until this message is the newest toast, which allows for a server answer posted
        // back later.
        waitUntil(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails at once if the click opened no dialog, or if the newest dialog has already closed.
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        idleFor(0);
    }

    /** Logs in from the login screen and returns the screen it leads to. */
    private static Intent login(String phone, String password, Class<?> expected) {
        // Uses a fresh login screen on each call, so several logins in one test share no screen
        // state.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phoneNumberET, phone);
        type(login, R.id.passwordET, password);
        login.findViewById(R.id.loginBT).performClick();
        // Returns the intent rather than opening it, so callers can check its extras or pass it to
        // open.
        return next(login, expected);
    }

    private static Class<?> splashTarget() throws ClassNotFoundException {
        SplashActivity splash = open(SplashActivity.class, null);
        // The splash screen routes only after a delay; these tests idle 2500 ms before reading its
        // next activity.
        idleFor(2500);
        // Loads the started class by name, so tests can compare it with class literals.
        return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment shown(AppCompatActivity a) {
        // Returns the fragment now in the main container, to check which screen a navigation step
        // showed.
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void startRoutesGuestCustomerAndOwner() throws Exception {
        // A first start without a login goes to customer home and stores user type 1 without
        // setting is_login.
        assertEquals(CustomerMainActivity.class, splashTarget());
        assertEquals(1, store().getInt("check_user"));
        assertFalse(store().getBoolean("is_login"));

        // The last login decides the start route: customer home after a customer login,
        // MainActivity after an owner login.
        login("07501111111", "123456", CustomerMainActivity.class);
        assertEquals(CustomerMainActivity.class, splashTarget());

        login("07502222222", "123456", MainActivity.class);
        assertEquals(MainActivity.class, splashTarget());
    }

    @Test
    public void loginRemembersThePhoneButNeverThePassword() {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.phoneNumberET, "07501111111");
        type(login, R.id.passwordET, "123456");
        ((CheckBox) login.findViewById(R.id.rememberCB)).setChecked(true);
        login.findViewById(R.id.loginBT).performClick();
        // Opens the home intent to check that the drawer header shows the account's name.
        CustomerMainActivity home = open(CustomerMainActivity.class, next(login, CustomerMainActivity.class));
        assertTrue(store().getBoolean("is_login"));
        assertEquals("1", store().getString("user_id"));
        assertEquals("Karwan Ahmed", ((TextView) ((NavigationView) home.findViewById(R.id.navView))
                .getHeaderView(0).findViewById(R.id.nameTV)).getText().toString());

        // A second login screen shows that only the phone and the box's state come back; the
        // password field and the stored password stay empty.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals("07501111111", ((EditText) again.findViewById(R.id.phoneNumberET)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.passwordET)).getText().toString());
        assertEquals("", store().getString("password"));
        assertTrue(((CheckBox) again.findViewById(R.id.rememberCB)).isChecked());
    }

    @Test
    public void loginValidationWrongPasswordAndUnverifiedPhone() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        // Each click reports only the first failing rule: empty phone, short phone, empty
        // password, short password, then the server's rejection.
        toastAfterClick(login, R.id.loginBT, R.string.please_enter_phone_number);
        type(login, R.id.phoneNumberET, "075011111");
        toastAfterClick(login, R.id.loginBT, R.string.phone_10_minimum_characters);
        type(login, R.id.phoneNumberET, "07501111111");
        toastAfterClick(login, R.id.loginBT, R.string.please_enter_password);
        type(login, R.id.passwordET, "123");
        toastAfterClick(login, R.id.loginBT, R.string.pass_4_minimum_characters);
        type(login, R.id.passwordET, "654321");
        toastAfterClick(login, R.id.loginBT, R.string.incorrect_phone_or_pass);
        // A rejected login starts no screen and leaves is_login unset.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(store().getBoolean("is_login"));
        // a broken server: its status shows and neither login goes on
        serverAnswers(500);
        toastAfterClick(login, R.id.loginBT, "Internal Server Error");
        // Both the password login and the facebookBT login must stop at the 500 answer without
        // starting a screen or setting is_login.
        LoginManager.setTestUser("555", "Fb Person", "fb@example.com");
        toastAfterClick(login, R.id.facebookBT, "Internal Server Error");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(store().getBoolean("is_login"));
        serverWorks();

        // Registers through the client call directly instead of the sign-up screen. The login that
        // follows is then sent to verification.
        Conts.register("New", "07505555555", "abcdef", "t", 1, "ku").execute();
        Intent verify = login("07505555555", "abcdef", VerificationActivity.class);
        // A default of true makes the assertion fail if the extra is missing, so the intent must
        // carry forgot_password as false.
        assertFalse(verify.getBooleanExtra("forgot_password", true));
    }

    @Test
    public void facebookLoginEndsInCustomerHome() {
        LoginManager.setTestUser("555", "Fb Person", "fb@example.com");
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.facebookBT).performClick();
        open(CustomerMainActivity.class, next(login, CustomerMainActivity.class));
        // A facebookBT login sets its own flag, stores the account's name, and counts as a
        // customer with type 1.
        assertTrue(store().getBoolean("is_facebook"));
        assertTrue(store().getBoolean("is_login"));
        assertEquals("Fb Person", store().getString("user_name"));
        assertEquals(1, store().getInt("check_user"));
    }

    @Test
    public void guestSkipsLoginWithNeverShowAgainDialog() {
        // Sets is_chat_login so the test can check that declining the guest dialog clears it.
        store().setBoolean("is_chat_login", true);
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.skipTV).performClick();
        // button2 is the dialog's negative button; the user stays on the login screen.
        clickDialog(android.R.id.button2);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(store().getBoolean("is_chat_login"));

        login.findViewById(R.id.skipTV).performClick();
        // button1 is the positive button; it continues as a guest and records is_skip_first.
        clickDialog(android.R.id.button1);
        next(login, CustomerMainActivity.class);
        assertTrue(store().getBoolean("is_skip_first"));
        assertFalse(store().getBoolean("is_login"));

        LoginActivity again = open(LoginActivity.class, null);
        // Once is_skip_first is set, skipping goes straight to customer home with no dialog to
        // click.
        again.findViewById(R.id.skipTV).performClick();
        next(again, CustomerMainActivity.class);

        store().setBoolean("is_noti_login", true);
        LoginActivity back = open(LoginActivity.class, null);
        // With is_noti_login set, pressing back also leads to customer home and clears the flag.
        back.onBackPressed();
        next(back, CustomerMainActivity.class);
        assertFalse(store().getBoolean("is_noti_login"));
    }

    @Test
    public void signupVerifiesPhoneAndLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.signUpLL).performClick();
        SignupActivity signup = open(SignupActivity.class, next(login, SignupActivity.class));
        type(signup, R.id.userNameET, "Hemin");
        type(signup, R.id.phoneNumberET, "07506666666");
        type(signup, R.id.passwordET, "secret1");
        type(signup, R.id.confirmPassET, "secret1");
        ((CheckBox) signup.findViewById(R.id.termsCB)).setChecked(true);
        // Sign-up sets is_login right away but still routes to phone verification.
        signup.findViewById(R.id.singUpBT).performClick();
        VerificationActivity verify = open(VerificationActivity.class, next(signup, VerificationActivity.class));
        assertTrue(store().getBoolean("is_login"));

        type(verify, R.id.codeET, "x");
        toastAfterClick(verify, R.id.verifyBT, "Wrong verification code");
        // After a wrong code is rejected with a toast, the code the backend recorded for this
        // phone is entered.
        type(verify, R.id.codeET, BackendServer.lastCode("07506666666"));
        verify.findViewById(R.id.verifyBT).performClick();
        open(CustomerMainActivity.class, next(verify, CustomerMainActivity.class));
        assertEquals("Hemin", store().getString("user_name"));
        // The verified account is a customer both for the splash route and for a fresh password
        // login.
        assertEquals(CustomerMainActivity.class, splashTarget());
        login("07506666666", "secret1", CustomerMainActivity.class);
    }

    @Test
    public void signupValidationMessages() throws Exception {
        SignupActivity signup = open(SignupActivity.class, null);
        // Each click reports only the first unmet rule. The phone format is checked only after
        // terms are accepted, so the short phone fails just after every other field passes.
        toastAfterClick(signup, R.id.singUpBT, R.string.please_enter_user_name);
        type(signup, R.id.userNameET, "Hemin");
        toastAfterClick(signup, R.id.singUpBT, R.string.please_enter_phone_number);
        type(signup, R.id.phoneNumberET, "12345");
        type(signup, R.id.passwordET, "abcde");
        toastAfterClick(signup, R.id.singUpBT, R.string.passwrod_should_atleast_8_digit);
        type(signup, R.id.passwordET, "abcdef");
        toastAfterClick(signup, R.id.singUpBT, R.string.please_enter_confirm_password);
        type(signup, R.id.confirmPassET, "ABCDEF");
        toastAfterClick(signup, R.id.singUpBT, R.string.password_does_not_matched);
        type(signup, R.id.confirmPassET, "abcdef");
        toastAfterClick(signup, R.id.singUpBT, R.string.please_agree_ters_and_condition);
        ((CheckBox) signup.findViewById(R.id.termsCB)).setChecked(true);
        toastAfterClick(signup, R.id.singUpBT, R.string.invalid_phone_number);
        type(signup, R.id.phoneNumberET, "07501111111");
        // A well-formed phone that is already registered is rejected with the server's own
        // message.
        toastAfterClick(signup, R.id.singUpBT, "Phone number already registered");
        // a broken server: its status shows once, and no login follows
        serverAnswers(500);
        toastAfterClick(signup, R.id.singUpBT, "Internal Server Error");
        // The pause and idle give any second callback time to land, so a count of one shows the
        // 500 was reported only once.
        Thread.sleep(300);
        idleFor(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsNewPasswordThenLogin() throws Exception {
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.forgotpasswordTV).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, next(login, ForgotPasswordActivity.class));
        type(forgot, R.id.phoneNumberET, "07501111111");
        serverAnswers(500);
        // A failed send keeps the user on the forgot screen; the retry with a working server
        // reaches verification.
        toastAfterClick(forgot, R.id.sendBT, "Internal Server Error");
        serverWorks();
        forgot.findViewById(R.id.sendBT).performClick();
        VerificationActivity verify = open(VerificationActivity.class, next(forgot, VerificationActivity.class));
        type(verify, R.id.codeET, BackendServer.lastCode("07501111111"));
        serverAnswers(500);
        toastAfterClick(verify, R.id.resendTV, "Internal Server Error");
        // Resend and verify both report the 500, and neither moves on to another screen.
        toastAfterClick(verify, R.id.verifyBT, "Internal Server Error");
        assertNull(shadowOf(verify).getNextStartedActivity());
        serverWorks();
        verify.findViewById(R.id.verifyBT).performClick();
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, next(verify, ResetPasswordActivity.class));

        // Reset checks the new password, then the confirmation, then whether they match, each with
        // its own toast.
        toastAfterClick(reset, R.id.doneBT, R.string.please_enter_new_pass);
        type(reset, R.id.newPassET, "newpass");
        toastAfterClick(reset, R.id.doneBT, R.string.please_enter_confirm_password);
        type(reset, R.id.confirmPassET, "NEWPASS");
        toastAfterClick(reset, R.id.doneBT, R.string.password_does_not_matched);
        type(reset, R.id.confirmPassET, "newpass");
        serverAnswers(500);
        toastAfterClick(reset, R.id.doneBT, "Internal Server Error");
        assertNull(shadowOf(reset).getNextStartedActivity());
        serverWorks();
        reset.findViewById(R.id.doneBT).performClick();
        // A successful reset returns to login, where the new password then works.
        next(reset, LoginActivity.class);

        login("07501111111", "newpass", CustomerMainActivity.class);
        assertTrue(store().getBoolean("is_login"));
    }

    @Test
    public void ownerChangesPassword() throws Exception {
        MainActivity main = open(MainActivity.class, login("07502222222", "123456", MainActivity.class));
        ((NavigationView) main.findViewById(R.id.navView)).getHeaderView(0).findViewById(R.id.viewprofileLL).performClick();
        // The profile opens through a fragment transaction; the short idle lets it commit before
        // its view is read.
        idleFor(100);
        shown(main).getView().findViewById(R.id.chnagePasswordBT).performClick();
        idleFor(100);
        Fragment change = shown(main);
        assertTrue(change instanceof ChangePasswordFragment);
        View v = change.getView();
        // Checks run as old password, new password, confirmation, match, and then the server's
        // check of the old password.
        toastAfterClick(v, R.id.doneBT, str(R.string.please_enter_old_pass));
        ((EditText) v.findViewById(R.id.oldPassET)).setText("000000");
        toastAfterClick(v, R.id.doneBT, str(R.string.please_enter_new_pass));
        ((EditText) v.findViewById(R.id.newPassET)).setText("changed");
        toastAfterClick(v, R.id.doneBT, str(R.string.please_enter_confirm_password));
        ((EditText) v.findViewById(R.id.confirmPassET)).setText("Changed");
        toastAfterClick(v, R.id.doneBT, str(R.string.password_does_not_matched));
        ((EditText) v.findViewById(R.id.confirmPassET)).setText("changed");
        toastAfterClick(v, R.id.doneBT, "Old password is wrong");
        ((EditText) v.findViewById(R.id.oldPassET)).setText("123456");
        serverAnswers(500);
        toastAfterClick(v, R.id.doneBT, "Internal Server Error");
        idleFor(100);
        // A failed change keeps the same fragment and the typed text, so the user can try again.
        assertSame(change, shown(main));
        assertEquals("changed", ((EditText) v.findViewById(R.id.newPassET)).getText().toString());
        serverWorks();
        toastAfterClick(v, R.id.doneBT, "Password changed");
        idleFor(100);
        // Success returns to the profile fragment, and the login that follows shows the new
        // password took effect.
        assertTrue(shown(main) instanceof ProfileFragment);
        login("07502222222", "changed", MainActivity.class);
    }

    @Test
    public void logoutFromDrawerMakesNextStartAGuest() throws Exception {
        CustomerMainActivity home = open(CustomerMainActivity.class, login("07501111111", "123456", CustomerMainActivity.class));
        ((NavigationView) home.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // button1 confirms the logout dialog.
        clickDialog(android.R.id.button1);
        next(home, LoginActivity.class);
        assertFalse(store().getBoolean("is_login"));
        assertEquals(CustomerMainActivity.class, splashTarget());
        // Logout empties user_id, and the next start routes as a guest to customer home.
        assertEquals("", store().getString("user_id"));
    }

    @Test
    public void guestLoginReturnsToScreenAsked() {
        // Each case pairs a guest-guarded entry point with the fragment that must show after
        // logging in from it.
        Object[][] cases = {{R.id.nav_chat, ConatctListFragment.class}, {R.id.nav_notifications, NotificationFragment.class},
                {R.id.viewprofileLL, ProfileFragment.class}};
        for (Object[] c : cases) {
            CustomerMainActivity guest = open(CustomerMainActivity.class, null);
            NavigationView nav = guest.findViewById(R.id.navView);
            // The profile link sits in the drawer header rather than the menu, so it is clicked
            // directly.
            if ((int) c[0] == R.id.viewprofileLL)
                nav.getHeaderView(0).findViewById(R.id.viewprofileLL).performClick();
            else
                nav.getMenu().performIdentifierAction((int) c[0], 0);
            // The guest prompt's positive button sends the user to the login screen.
            clickDialog(android.R.id.button1);
            next(guest, LoginActivity.class);
            CustomerMainActivity home = open(CustomerMainActivity.class, login("07501111111", "123456", CustomerMainActivity.class));
            // The new home must open on the screen the guest asked for.
            assertEquals(c[1], shown(home).getClass());
            // Clears is_login so the next case starts as a guest again.
            store().setBoolean("is_login", false);
        }
    }
}
