import java.util.List;

/** A sample to run the example on; see {@link java.util.Map}. */
public class Sample {
    private final java.util.List<String> names = new java.util.ArrayList<>();

    public int count(String prefix) {
        int count = 0;
        for (String name : names)
            if (name.startsWith(prefix))
                count++;
        return count;
    }
}
