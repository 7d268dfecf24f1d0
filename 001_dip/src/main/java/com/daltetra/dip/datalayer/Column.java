package com.daltetra.dip.datalayer;

public interface Column {
    String getName();
}
