package com.prineVio.ichframework.medicalsummary.utils;

/**
 * Told which tab of a patient's summary the header's menu opened.
 */
public interface MedicalSummaryMenuAction {
    void onMenuItemSelect(int menuId);
}
