package com.pelsalio.tq.model;

/**
 * One page of questions.
 */
public class ConsultationList extends ListBase<Consultation> {
}
