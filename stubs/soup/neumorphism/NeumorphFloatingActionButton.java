/* Stand-in for the neumorphism library's floating action button (not served here); it looks like NeumorphImageButton. */
package soup.neumorphism;

import android.content.Context;
import android.util.AttributeSet;

public class NeumorphFloatingActionButton extends NeumorphImageButton {
    public NeumorphFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
