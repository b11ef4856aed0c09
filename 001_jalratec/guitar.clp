;;; Guitar chooser. The window shows the UI-state fact whose id the state-list names as current;
;;; Nastepne asserts (next <id>) or (next <id> <answer>). On the final screen wyswietl holds the
;;; guitar's number in Data/hashTable.dat (from 1), or "error" when no guitar fits.

(deftemplate UI-state
   (slot id)
   (slot wyswietl (type STRING))
   (slot pytanie (default none))
   (slot response (default none))
   (multislot odpowiedzi)
   (slot state (default middle)))

(deftemplate state-list
   (slot current))

;;; Which guitar (its number) suits which style, level and budget.
(deftemplate guitar
   (slot number)
   (slot styl)
   (multislot poziom)
   (slot budzet))

(deffacts guitars
   (state-list)
   (guitar (number 1) (styl klasyka) (poziom poczatkujacy) (budzet niski))
   (guitar (number 2) (styl klasyka) (poziom zaawansowany) (budzet wysoki))
   (guitar (number 3) (styl rock) (poziom poczatkujacy zaawansowany) (budzet niski))
   (guitar (number 4) (styl rock) (poziom zaawansowany) (budzet wysoki))
   (guitar (number 5) (styl jazz) (poziom zaawansowany) (budzet wysoki)))

(deffunction show (?wyswietl ?pytanie ?response ?state $?odpowiedzi)
   (bind ?id (gensym*))
   (assert (UI-state (id ?id) (wyswietl ?wyswietl) (pytanie ?pytanie) (response ?response)
                     (state ?state) (odpowiedzi ?odpowiedzi)))
   (do-for-fact ((?s state-list)) TRUE (modify ?s (current ?id))))

(defrule welcome
   =>
   (show "Odpowiedz na trzy pytania, a dobierzemy Ci gitare." start none initial))

;;; Nastepne: the answer to the screen shown is kept as (odpowiedz <pytanie> [<answer>]).
(defrule answer
   ?n <- (next ?id $?answer)
   (state-list (current ?id))
   (UI-state (id ?id) (pytanie ?pytanie))
   =>
   (retract ?n)
   (assert (odpowiedz ?pytanie ?answer)))

(defrule ask-style
   (odpowiedz start)
   =>
   (show "Jaka muzyke chcesz grac?" styl none middle klasyka rock jazz))

(defrule ask-level
   (odpowiedz styl ?)
   =>
   (show "Jak dlugo grasz?" poziom poczatkujacy middle poczatkujacy zaawansowany))

(defrule ask-budget
   (odpowiedz poziom ?)
   =>
   (show "Ile chcesz wydac?" budzet niski middle niski wysoki))

(defrule guitar-found
   (odpowiedz styl ?styl)
   (odpowiedz poziom ?poziom)
   (odpowiedz budzet ?budzet)
   (guitar (number ?n) (styl ?styl) (poziom $? ?poziom $?) (budzet ?budzet))
   =>
   (show (str-cat ?n) none none final))

(defrule no-guitar
   (odpowiedz styl ?styl)
   (odpowiedz poziom ?poziom)
   (odpowiedz budzet ?budzet)
   (not (guitar (styl ?styl) (poziom $? ?poziom $?) (budzet ?budzet)))
   =>
   (show "error" none none final))
