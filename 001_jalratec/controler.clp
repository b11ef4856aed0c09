;;; Light Expert: the dialogue. The window shows the one currentState fact: the welcome
;;; screen (state start), a question (state named after the question) or the end (state final).
;;; Questions come from lightsBase.clp: question facts, asked in the order of question-order.

(deftemplate currentState
   (slot state)
   (slot text)
   (slot choiceType (default radio))
   (multislot choices)
   (multislot selected))

(deftemplate question
   (slot name)
   (slot text)
   (slot choiceType (default radio))
   (multislot choices)
   (multislot selected))

(deffacts dialogue
   (currentState (state start)))

(deffunction ask (?state ?name)
   (do-for-fact ((?q question)) (eq ?q:name ?name)
      (modify ?state (state ?name) (text ?q:text) (choiceType ?q:choiceType)
                     (choices ?q:choices) (selected ?q:selected))))

;;; Start pressed on the welcome screen.
(defrule first-question
   ?s <- (currentState (state start))
   (start)
   (question-order ?first $?)
   =>
   (ask ?s ?first))

;;; The window asserts the answers, then fires one rule at a time until the state changes.
;;; These rules wait at the lowest salience, so that every rule drawing on the answers fires
;;; first; they move on also when nothing was selected.
(defrule next-question
   (declare (salience -10))
   ?s <- (currentState (state ?now))
   (question-order $? ?now ?next $?)
   =>
   (ask ?s ?next))

(defrule end
   (declare (salience -10))
   ?s <- (currentState (state ?now))
   (question-order $? ?now)
   =>
   (modify ?s (state final) (text END) (choices) (selected)))
