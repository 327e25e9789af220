/*
 * Entity for a PARAMETER row: an active flag, a min and max range, a name and the id of the Filter
 * it belongs to.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

public class Parameter {

    private Long id;
    /**
     * Primitive, so unlike id, name and filterId it can never be null; the DAO stores it as 1 or
     * 0.
     */
    private boolean active;
    private float max;
    private float min;
    private String name;
    /**
     * Nullable link to a Filter id; ParameterDao matches this column when a Filter loads its
     * parameter list.
     */
    private Long filterId;

    public Parameter(Long id, boolean active, float max, float min, String name, Long filterId) {
        this.id = id;
        this.active = active;
        this.max = max;
        this.min = min;
        this.name = name;
        this.filterId = filterId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getFilterId() {
        return filterId;
    }

    public void setFilterId(Long filterId) {
        this.filterId = filterId;
    }

}
