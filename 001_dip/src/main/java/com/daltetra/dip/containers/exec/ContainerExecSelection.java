package com.daltetra.dip.containers.exec;

/** Where an object's code runs: locally or in a container. */
public class ContainerExecSelection {
    public enum ContainerExecMode {
        /** What the project (or else the instance) selects */
        INHERIT,
        /** Locally, not in a container */
        NONE,
        /** In the container configuration named by {@link #containerConf} */
        EXPLICIT_CONTAINER
    }

    public ContainerExecMode containerMode = ContainerExecMode.INHERIT;
    public String containerConf;

    public ContainerExecSelection() {
    }

    public ContainerExecSelection(ContainerExecMode containerMode) {
        this.containerMode = containerMode;
    }
}
