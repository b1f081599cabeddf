package com.ixleza.pdfdoc.repair;

/**
 * Repair configuration of an opened document (its options and listeners are added with the repair code).
 */
public class RepairOptions
{
}
