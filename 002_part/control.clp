;;; Wrist Watches: the dialogue. The window shows the one currentState fact: the welcome screen
;;; (state init), a question (state question, named after it) or the end (state final, name
;;; result). Questions come from knowledgeBase.clp, asked in the order of question-order.

(deftemplate currentState
   (slot name)
   (slot state)
   (slot text)
   (slot answerBoxType (default radioButton))
   (multislot answers)
   (multislot selectedAnswers))

(deftemplate question
   (slot name)
   (slot text)
   (slot answerBoxType (default radioButton))
   (multislot answers)
   (multislot selectedAnswers))

(deffacts dialogue
   (currentState (name welcome) (state init) (text WELCOME_TEXT)))

(deffunction ask (?state ?name)
   (do-for-fact ((?q question)) (eq ?q:name ?name)
      (modify ?state (name ?name) (state question) (text ?q:text)
                     (answerBoxType ?q:answerBoxType) (answers ?q:answers)
                     (selectedAnswers ?q:selectedAnswers))))

;;; Start pressed on the welcome screen.
(defrule first-question
   ?s <- (currentState (state init))
   (start)
   (question-order ?first $?)
   =>
   (ask ?s ?first))

;;; The window asserts the answers, then fires one rule at a time until the name changes.
;;; These rules wait at the lowest salience, so that every rule drawing on the answers fires
;;; first.
(defrule next-question
   (declare (salience -10))
   ?s <- (currentState (state question) (name ?now))
   (question-order $? ?now ?next $?)
   =>
   (ask ?s ?next))

(defrule end
   (declare (salience -10))
   ?s <- (currentState (state question) (name ?now))
   (question-order $? ?now)
   =>
   (modify ?s (name result) (state final) (answers) (selectedAnswers)))
