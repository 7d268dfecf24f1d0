package com.daltetra.dip.datalayer;

public interface RowFactory {
    Row row();
}
