package com.bridevik.amharicbible.helper;

/**
 * A quiz question: the verse shown, the book it comes from as the answer, and four book names as
 * choices. The id is the verse's row id, used to tell questions already asked.
 */
public class Question {
    private int id;
    private Verse questionVerse;
    private String answer;
    private String choiceA;
    private String choiceB;
    private String choiceC;
    private String choiceD;
    private boolean asked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Verse getQuestionVerse() {
        return questionVerse;
    }

    public void setQuestionVerse(Verse questionVerse) {
        this.questionVerse = questionVerse;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getChoiceA() {
        return choiceA;
    }

    public void setChoiceA(String choiceA) {
        this.choiceA = choiceA;
    }

    public String getChoiceB() {
        return choiceB;
    }

    public void setChoiceB(String choiceB) {
        this.choiceB = choiceB;
    }

    public String getChoiceC() {
        return choiceC;
    }

    public void setChoiceC(String choiceC) {
        this.choiceC = choiceC;
    }

    public String getChoiceD() {
        return choiceD;
    }

    public void setChoiceD(String choiceD) {
        this.choiceD = choiceD;
    }

    public boolean isAsked() {
        return asked;
    }

    public void setAsked(boolean asked) {
        this.asked = asked;
    }
}
