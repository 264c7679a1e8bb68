// Stand-in for Airbridge: event.Event, only the constructor this app calls.
package co.ab180.airbridge.event;

public class Event {
    private final String category;
    private final String action;
    private final String label;
    private final Number value;

    public Event(String category, String action, String label, Number value) {
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = value;
    }

    @Override
    public String toString() {
        return "Event(category=" + category + ", action=" + action + ", label=" + label + ", value=" + value + ")";
    }
}
