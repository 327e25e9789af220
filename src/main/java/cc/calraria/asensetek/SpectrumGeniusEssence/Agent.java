/*
 * Plain entity for one AGENT row: a Long key that stays null until AgentDao stores the generated
 * row id, and a name.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

public class Agent {

    private Long id;
    private String name;

    public Agent(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
