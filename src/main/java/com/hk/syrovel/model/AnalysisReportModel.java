package com.hk.syrovel.model;

/**
 * One subject of the student's exam analysis: the score and the class's average.
 */
public class AnalysisReportModel {

    private String examName;
    private String subjectName;
    private double score;
    private double averageScore;

    public String getExamName() {
        return examName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public double getScore() {
        return score;
    }

    public double getAverageScore() {
        return averageScore;
    }
}
