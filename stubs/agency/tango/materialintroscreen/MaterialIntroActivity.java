package agency.tango.materialintroscreen;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for material-intro-screen's MaterialIntroActivity (not served): shows the added
 * slides one at a time; next moves on once the slide allows it (a permission slide asks for
 * its permissions first), and passing the last slide calls onLastSlidePassed().
 */
public class MaterialIntroActivity extends AppCompatActivity {
    private final List<SlideFragment> slides = new ArrayList<>();
    private int position = -1;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId = View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button next = new Button(this);
        next.setText(android.R.string.ok);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        root.addView(next);
        setContentView(root);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
        if (position < 0) {
            show(0);
        }
    }

    public void next() {
        SlideFragment slide = slides.get(position);
        if (!slide.canMoveFurther()) {
            slide.askForPermissions();
        } else if (position + 1 < slides.size()) {
            show(position + 1);
        } else {
            onLastSlidePassed();
        }
    }

    public void onLastSlidePassed() {
    }

    /**
     * Slides are swapped one at a time in a frame. Unlike the library's swipeable pager, this stub
     * offers no swiping.
     */
    private void show(int index) {
        position = index;
        getSupportFragmentManager().beginTransaction().replace(containerId, slides.get(index)).commitNow();
    }
}
