/*
 * plain mutable holder for one question row and the answer the user gives; every field starts null
 * and is filled through its setter, and nothing here checks or converts values.
 */
package com.solsator.myquestions;

//one multiple-choice question, as loaded from the database. A null givenAnswer means unanswered
public class Question {

    /**
     * all nine fields are strings, the id included, which matches deleteData taking the id as a
     * String; correctAnswer keeps the column text as stored, so it may carry other case or spaces,
     * as the tests' "b " shows.
     */
    private String id, question, answera, answerb, answerc, answerd, correctAnswer, groupName, givenAnswer;

    public Question() {
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getQuestion() { return question; }
    public void setQuestion(String question) { this.question = question; }

    public String getAnswera() { return answera; }
    public void setAnswera(String answera) { this.answera = answera; }

    public String getAnswerb() { return answerb; }
    public void setAnswerb(String answerb) { this.answerb = answerb; }

    public String getAnswerc() { return answerc; }
    public void setAnswerc(String answerc) { this.answerc = answerc; }

    public String getAnswerd() { return answerd; }
    public void setAnswerd(String answerd) { this.answerd = answerd; }

    public String getCorrectAnswer() { return correctAnswer; }
    public void setCorrectAnswer(String correctAnswer) { this.correctAnswer = correctAnswer; }

    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }

    public String getGivenAnswer() { return givenAnswer; }
    public void setGivenAnswer(String givenAnswer) { this.givenAnswer = givenAnswer; }
}
