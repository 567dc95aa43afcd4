/*
 * Button that mirrors the VPN service state. setState stores the state and picks a label and a
 * background tint. Connecting and Stopping share the busy look, Connected has its own, and every
 * other state shows connect.
 */
package net.evraren.atom.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import net.evraren.flying.R;

import unnamed.VpnState;

/** The VPN button: its word and colour show the service state. */
public final class SimpleVpnButton extends AppCompatButton {
    public VpnState state = VpnState.Idle;

    public SimpleVpnButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Called in the constructor, so any text from the layout is replaced as soon as the button
        // is inflated.
        setState(VpnState.Idle);
    }

    public void changeState(VpnState state) {
        // Delegates to setState, so both names update the field and the look the same way.
        setState(state);
    }

    public void setState(VpnState state) {
        this.state = state;
        int text;
        int color;
        if (state == VpnState.Connected) {
            text = R.string.vpn_connected;
            color = R.color.vpn_connected;
        } else if (state == VpnState.Connecting || state == VpnState.Stopping) {
            text = R.string.vpn_busy;
            color = R.color.vpn_busy;
        } else {
            // Idle and any state not named above fall here.
            text = R.string.vpn_connect;
            color = R.color.vpn_idle;
        }
        setText(text);
        // getColor resolves the colour resource against the theme, and the tint colours the
        // background in every view state.
        setBackgroundTintList(ColorStateList.valueOf(getContext().getColor(color)));
    }
}
